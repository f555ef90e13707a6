/*
 * Builds the module's entry object and, as a side effect, copies every builder argument into
 * ResultSettings, where the rest of the module reads its configuration. The builder only gathers
 * values. Build creates the instance, publishes it and the settings in one pass, and loads the
 * permission icon from the given context. Calling build again overwrites every setting, so the
 * last build wins for all later reads.
 */
package br.com.telvetra.resultados

import android.content.Context
import androidx.core.content.ContextCompat
import br.com.telvetra.resultados.domain.Support
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Entry of the results module: the host builds it before navigating to `result_nav_graph`.
 */
class TelvetraResultados private constructor(
    val brandInitials: String?,
    val userId: String
) {

    /**
     * [env] is the base URL of the API gateway, [clientId] and [authorization] its credentials,
     * [customerID] the logged customer and [clientId4096] its encrypted id.
     */
    class Builder(
        private val activity: Context,
        private val env: String,
        private val clientId: String,
        private val clientId4096: String?,
        private val authorization: String,
        private val customerID: String,
        private val brandInitials: String,
        private val crashlytics: FirebaseCrashlytics?,
        private val enableChoiceProfessionalHealth: Boolean?,
        private val enableHospitalResult: Boolean?,
        private val support: Support?,
        private val isImageResultAlertEnabled: Boolean?,
        private val resultsListener: ResultsListener?,
        private val regional: String?,
        private val versionName: String?
    ) {
        /**
         * Must run before any screen of the module is created, because the injector builds its
         * repository from the settings written here.
         */
        fun build(): TelvetraResultados {
            val resultados = TelvetraResultados(brandInitials, customerID)
            ResultSettings.telvetraResultados = resultados
            ResultSettings.environment = env
            ResultSettings.clientId = clientId
            ResultSettings.clientId4096 = clientId4096
            ResultSettings.authorization = authorization
            ResultSettings.userId = customerID
            ResultSettings.brandInitials = brandInitials
            ResultSettings.crashlytics = crashlytics
            ResultSettings.isProfessionalHealthRequestEnabled = enableChoiceProfessionalHealth
            ResultSettings.isAllowAccessHospitalResultsEnabled = enableHospitalResult
            ResultSettings.support = support
            ResultSettings.isImageResultAlertEnabled = isImageResultAlertEnabled
            ResultSettings.listerner = resultsListener
            ResultSettings.regional = regional
            ResultSettings.versionName = versionName
            // The drawable is resolved once here with the given context, so screens can use it
            // without a context of their own. It can be null when the resource cannot be loaded.
            ResultSettings.icPermission = ContextCompat.getDrawable(activity, R.drawable.tr_ic_permission_file)
            return resultados
        }
    }
}
