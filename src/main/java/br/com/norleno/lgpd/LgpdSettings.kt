/*
 * Process-wide mutable settings of the consent module. TelvetraLgpd.Builder resets and fills them,
 * and Injector reads environment, clientId and credentials each time it builds the network client,
 * so values hold until set again.
 */
package br.com.norleno.lgpd

import br.com.norleno.lgpd.domain.PrivacyData
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The module's configuration, written by [TelvetraLgpd.Builder] and read by its screens.
 */
object LgpdSettings {
    var environment: String = ""
    var clientId: String = ""
    var credentials: String = ""
    var crashlytics: FirebaseCrashlytics? = null
    var userId: String = ""
    var userBirthday: String = ""
    var brandInitials: String = ""
    var regional: String = ""
    var fromBuilder: Boolean = false
    var privacyData: PrivacyData = PrivacyData()
    var listener: OnTermAcceptanceListener? = null
}
