/*
 * Configures the login module by writing into the LoginSettings singleton. Constructing a Builder
 * resets most per-run fields to their defaults and stores the environment, client id, credentials
 * and crash reporter. Each setter then overwrites one setting and returns the same builder for
 * chaining. build only creates the entry object, because every setting is already written by the
 * time it is called. Since all of this state is global, two builders used together overwrite each
 * other.
 */
package br.com.norleno.login

import br.com.norleno.lgpd.domain.PrivacyData
import br.com.norleno.login.domain.CustomerEdit
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Entry of the login module: configure it with [Builder], then navigate to the login graph
 * (or the complete-register graph); the result comes back through [LoginListerner].
 */
class TelvetraLogin private constructor() {

    class Builder(
        environment: String,
        clientId: String,
        authorization: String,
        crashlytics: FirebaseCrashlytics? = null
    ) {
        /**
         * brandInitials, privacyData, isAutomaticSmsEnabled and genderIdentity are not reset here,
         * so values from an earlier Builder remain unless they are set again.
         */
        init {
            LoginSettings.apply {
                this.environment = environment
                this.clientId = clientId
                this.credentials = authorization
                this.crashlytics = crashlytics
                customerId = null
                regional = null
                listener = null
                isFirstAccessEnabled = false
                isRememberLoginEnabled = false
                isFingerprintEnabled = false
                isGetCustomerEnabled = false
                isLoginTokenEmailEnabled = false
                isLoginProspectEnabled = false
                isUpdateDataFlowEnabled = false
                showBackButton = true
                loginHomeOption = LoginHomeOption.LOGIN_CPF
                firstLoginHomeOption = LoginHomeOption.LOGIN_CPF
                loggedUser = null
                userName = null
                updateContactUser = null
                customerEdit = null
                completeRegisterFlow = null
                dataManagement = null
            }
        }

        fun setCustomerId(customerId: String?) = apply { LoginSettings.customerId = customerId }

        fun setBrandInitials(brandInitials: String) = apply { LoginSettings.brandInitials = brandInitials }

        fun setRegional(regional: String?) = apply { LoginSettings.regional = regional }

        /**
         * Unlike the other enable methods, this one takes a flag and can also turn the feature
         * off.
         */
        fun enableFirstAccess(enabled: Boolean = true) = apply { LoginSettings.isFirstAccessEnabled = enabled }

        fun enableFingerprint() = apply { LoginSettings.isFingerprintEnabled = true }

        fun enableRememberLogin() = apply { LoginSettings.isRememberLoginEnabled = true }

        fun enableGetCustomers() = apply { LoginSettings.isGetCustomerEnabled = true }

        fun isLoginTokenEmailEnabled(enabled: Boolean) = apply { LoginSettings.isLoginTokenEmailEnabled = enabled }

        fun loginProspectEnabled(enabled: Boolean) = apply { LoginSettings.isLoginProspectEnabled = enabled }

        fun isUpdateDataFlowEnabled(enabled: Boolean) = apply { LoginSettings.isUpdateDataFlowEnabled = enabled }

        /**
         * A user the app already knows, who then only confirms a token; with no user the flow
         * starts from the CPF login.
         */
        fun setLoggedUser(cpf: String? = null, identityUser: IdentityUser? = null) = apply {
            // The cpf argument is stored as the name the user is greeted with.
            LoginSettings.userName = cpf
            // Only the id and contacts are kept. A null id becomes customer id 0, and a null user
            // clears loggedUser.
            LoginSettings.loggedUser = identityUser?.let { IdentityUserV2(it.id ?: 0, it.contacts) }
        }

        fun setPrivacyData(privacyData: PrivacyData) = apply { LoginSettings.privacyData = privacyData }

        fun setListener(listener: LoginListerner?) = apply { LoginSettings.listener = listener }

        fun setShowBackButton(show: Boolean) = apply { LoginSettings.showBackButton = show }

        /**
         * Both the current step and the opening step are set, so they start out equal.
         */
        fun setLoginHomeOption(option: LoginHomeOption) = apply {
            LoginSettings.loginHomeOption = option
            LoginSettings.firstLoginHomeOption = option
        }

        fun setCompleteRegisterFlow(flow: CompleteRegisterFlow) = apply { LoginSettings.completeRegisterFlow = flow }

        fun setCustomerData(customerEdit: CustomerEdit?) = apply { LoginSettings.customerEdit = customerEdit }

        /**
         * Returns an empty handle, because the configuration lives only in LoginSettings.
         */
        fun build() = TelvetraLogin()
    }
}
