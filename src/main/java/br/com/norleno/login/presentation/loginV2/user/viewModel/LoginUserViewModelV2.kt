/*
 * Drives the user-and-password login screen. It reads the remembered user and the saved
 * credentials from SharedPref, calls LoginRepositoryV2, and stores what a successful login must
 * leave behind. Requests start in viewModelScope and report through LiveData, raising showProgress
 * when they start. After a successful doLogin the progress stays on; within this class, only
 * checkConsents and the completion of getCustomerData lower it. rememberLogin must come before
 * doLogin, because the flag is read only when a login succeeds.
 */
package br.com.norleno.login.presentation.loginV2.user.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.api.Status
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.Credentials
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.response.ClientData
import br.com.norleno.login.domain.response.CosmicContacts
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.presentation.base.toResponseStatus
import br.com.norleno.login.repository.FirebaseCoreRepository
import br.com.norleno.login.repository.LoginRepositoryV2
import br.com.norleno.login.utils.DuplicateRegisterException
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Login by user and password (with the remembered user and the fingerprint's saved credentials)
 * and the forgot-password request.
 */
class LoginUserViewModelV2(
    private val repository: LoginRepositoryV2,
    private val sharedPref: SharedPref,
    private val firebaseRepository: FirebaseCoreRepository,
    firebaseAnalytics: LoginFirebase,
    private val analytics: TelvetraAnalytics
) : BaseViewModel(firebaseAnalytics) {

    val showProgress = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Unit>()
    val userSaved = MutableLiveData<String?>()
    val credentials = MutableLiveData<Credentials>()
    val loginResponse = MutableLiveData<IdentityUserV2?>()
    val loginError = MutableLiveData<ResponseStatus>()
    val duplicateRegisterError = MutableLiveData<Unit>()
    val isFirstTime = MutableLiveData<Boolean?>()
    val customerDataSuccess = MutableLiveData<Map<ClientData?, List<String>?>?>()
    val sendPassEmailResponse = MutableLiveData<ResponseStatus>()

    /**
     * Read only when a login succeeds and remember-login is enabled. It is false by default, so
     * without an earlier rememberLogin(true), null is stored in place of the user.
     */
    private var isRememberLogin = false

    fun loadSavedUser() {
        // Reads the key that doLogin writes when remember-login is enabled.
        userSaved.value = sharedPref.getString(SAVED_USER)
    }

    fun getCredentials() {
        // Missing secure values become empty strings, so observers always get a Credentials
        // object, with blank fields when nothing was saved under the keys.
        credentials.value = Credentials(
            sharedPref.getSecureString(CREDENTIAL_USER).orEmpty(),
            sharedPref.getSecureString(CREDENTIAL_PASSWORD).orEmpty()
        )
    }

    fun rememberLogin(remember: Boolean) {
        isRememberLogin = remember
    }

    /**
     * On success the user is remembered (or forgotten) as the toggle says, and the credentials are
     * kept for the fingerprint when it is enabled.
     */
    fun doLogin(userName: String, password: String) {
        viewModelScope.launch {
            repository.doLogin(userName, password)
                .onStart { showProgress.postValue(true) }
                .collect { result ->
                    result.onSuccess {
                        if (LoginSettings.isRememberLoginEnabled) {
                            // With the toggle off, null is put under SAVED_USER instead of the
                            // user name.
                            sharedPref.put(SAVED_USER, if (isRememberLogin) userName else null)
                        }
                        if (LoginSettings.isFingerprintEnabled) {
                            // The password is stored with the user name so getCredentials can
                            // return both for the fingerprint login.
                            sharedPref.putSecureString(CREDENTIAL_USER, userName)
                            sharedPref.putSecureString(CREDENTIAL_PASSWORD, password)
                        }
                        // The token is saved twice with the "Bearer " prefix. One copy goes under
                        // ACCESS_TOKEN, which getCustomerData reads. The other goes under a key
                        // suffixed with the customer id, for example "ACCESS_TOKEN-42" for
                        // customer 42. With no token, neither key is written.
                        it.accessToken?.let { token ->
                            sharedPref.put(ACCESS_TOKEN, "Bearer $token")
                            sharedPref.put("$ACCESS_TOKEN-${it.customerId}", "Bearer $token")
                        }
                        loginResponse.postValue(it)
                    }.onFailure {
                        // Failures lower the progress here. They then split into a lost
                        // connection, a duplicate CPF registration, and a ResponseStatus for
                        // everything else.
                        showProgress.postValue(false)
                        when (it) {
                            is NoInternetConnectionException -> noInternet.postValue(Unit)
                            is DuplicateRegisterException -> duplicateRegisterError.postValue(Unit)
                            else -> loginError.postValue(it.toResponseStatus())
                        }
                    }
                }
        }
    }

    fun checkConsents(lgpd: TelvetraLgpd?) {
        viewModelScope.launch {
            // A null lgpd posts null to isFirstTime. Progress is lowered after the check either
            // way.
            isFirstTime.postValue(lgpd?.checkConsents())
            showProgress.postValue(false)
        }
    }

    fun getCustomerData(customerId: Long) {
        viewModelScope.launch {
            // Sends the bearer token that doLogin saved under ACCESS_TOKEN, so it relies on an
            // earlier login that returned a token. A failure posts null. A success posts a
            // one-entry map from the client data to its contacts' non-null e-mails, or to null
            // when the client has no contacts.
            repository.getClientData(sharedPref.getString(ACCESS_TOKEN), customerId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    customerDataSuccess.postValue(
                        result.getOrNull()?.let { mapOf(it to it.contacts?.mapNotNull { contact -> contact.email }) }
                    )
                }
        }
    }

    fun getContacts(brand: String): LiveData<List<CosmicContacts>?> {
        // Each call returns a new LiveData, filled once when FirebaseCoreRepository answers. A
        // Firestore error posts null.
        val contacts = MutableLiveData<List<CosmicContacts>?>()
        firebaseRepository.getContacts(brand) { contacts.postValue(it) }
        return contacts
    }

    /**
     * Asks for the new-password link; CPF and birth date go along once the e-mail alone was not
     * enough.
     */
    fun sendPasswordEmail(email: String, cpf: String?, birthDate: String?, brandInitials: String) {
        viewModelScope.launch {
            repository.sendForgotPassword(email, cpf, birthDate, brandInitials)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        sendPassEmailResponse.postValue(ResponseStatus(Status.SUCCESS))
                    }.onFailure {
                        // Success posts a SUCCESS status. Any failure other than a lost connection
                        // posts the status derived from the error.
                        if (it is NoInternetConnectionException) noInternet.postValue(Unit)
                        else sendPassEmailResponse.postValue(it.toResponseStatus())
                    }
                }
        }
    }

    fun sendTagIncorrectEmailChangeLoginClick() {
        analytics.addEvent("incorrect_email_change_login_click").track()
    }

    fun sendTagIncorrectEmailBackClick() {
        analytics.addEvent("incorrect_email_back_click").track()
    }

    fun sendTagIncorrectEmailCloseClick() {
        analytics.addEvent("incorrect_email_close_click").track()
    }

    companion object {
        /**
         * Public so other code can read the saved bearer token; the other keys are private to this
         * class.
         */
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        private const val SAVED_USER = "LOGIN_SAVED_USER"
        private const val CREDENTIAL_USER = "LOGIN_CREDENTIAL_USER"
        private const val CREDENTIAL_PASSWORD = "LOGIN_CREDENTIAL_PASSWORD"
    }
}
