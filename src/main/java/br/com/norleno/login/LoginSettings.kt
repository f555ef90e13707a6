package br.com.norleno.login

import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.lgpd.domain.PrivacyData
import br.com.norleno.login.domain.CustomerEdit
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.login.domain.response.IdentityUserV2
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The login flow's configuration, written by [TelvetraLogin.Builder] and read by its screens.
 */
object LoginSettings {
    var environment: String = ""
    var clientId: String = ""
    var credentials: String = ""
    var crashlytics: FirebaseCrashlytics? = null
    var brandInitials: String = ""
    var regional: String? = null
    var privacyData: PrivacyData = PrivacyData()
    var listener: LoginListerner? = null

    var isFirstAccessEnabled: Boolean = false
    var isRememberLoginEnabled: Boolean = false
    var isFingerprintEnabled: Boolean = false
    var isGetCustomerEnabled: Boolean = false
    var isAutomaticSmsEnabled: Boolean? = null
    var isLoginTokenEmailEnabled: Boolean = false
    var isLoginProspectEnabled: Boolean = false
    var isUpdateDataFlowEnabled: Boolean = false
    var showBackButton: Boolean = true

    /** The step shown now; [firstLoginHomeOption] is the one the flow was opened with. */
    var loginHomeOption: LoginHomeOption = LoginHomeOption.LOGIN_CPF
    var firstLoginHomeOption: LoginHomeOption = LoginHomeOption.LOGIN_CPF

    /** A user already known to the app who only confirms a token; [userName] greets them. */
    var loggedUser: IdentityUserV2? = null
    var userName: String? = null
    var updateContactUser: IdentityUserV2? = null

    var customerId: String? = null
    var customerEdit: CustomerEdit? = null
    var completeRegisterFlow: CompleteRegisterFlow? = null
    var dataManagement: DataManagement? = null
    var genderIdentity: String = ""
}
