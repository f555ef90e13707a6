/*
 * Holds the module's configuration in one process-wide object. TelvetraResultados.Builder.build
 * writes every field, and the injector and base view model read them later, so reads made before
 * build get empty strings or nulls.
 */
package br.com.telvetra.resultados

import android.graphics.drawable.Drawable
import br.com.telvetra.resultados.domain.Support
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Process-wide configuration of the results module, filled by [TelvetraResultados.Builder.build].
 */
object ResultSettings {
    /**
     * This is lateinit, so reading it before build has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var telvetraResultados: TelvetraResultados
    var environment: String = ""
    var clientId: String = ""
    var clientId4096: String? = null
    var authorization: String = ""
    var userId: String = ""
    var brandInitials: String? = null
    var regional: String? = null
    var versionName: String? = null
    var crashlytics: FirebaseCrashlytics? = null
    var listerner: ResultsListener? = null
    var support: Support? = null
    var isProfessionalHealthRequestEnabled: Boolean? = null
    var isAllowAccessHospitalResultsEnabled: Boolean? = null
    var isImageResultAlertEnabled: Boolean? = null
    var icPermission: Drawable? = null
}
