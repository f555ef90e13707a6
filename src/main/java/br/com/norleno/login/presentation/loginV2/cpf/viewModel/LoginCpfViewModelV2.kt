/*
 * Holds the LiveData for the CPF login, send-token and validate-token screens. Each repository
 * call follows one pattern: it is launched in viewModelScope, sets showProgress true on start and
 * false on completion, and posts success and failure to separate LiveData. In login, send and
 * validate, a lost connection goes to noInternet and other failures are mapped with
 * toResponseStatus, except a duplicate register at login. A validated token is stored in
 * SharedPref, and getCustomerData sends the token stored there. The brand phone and contacts come
 * from FirebaseCoreRepository through callbacks instead of flows.
 */
package br.com.norleno.login.presentation.loginV2.cpf.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.api.Status
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.response.ClientData
import br.com.norleno.login.domain.response.CosmicContacts
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.QuestionResponse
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
 * Login by CPF and birth date, then the one-time token: shared by the CPF, send-token and
 * validate-token screens.
 */
class LoginCpfViewModelV2(
    private val repository: LoginRepositoryV2,
    private val sharedPref: SharedPref,
    private val firebaseRepository: FirebaseCoreRepository,
    firebaseAnalytics: LoginFirebase,
    private val analytics: TelvetraAnalytics
) : BaseViewModel(firebaseAnalytics) {

    val showProgress = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Unit>()
    val loginResponse = MutableLiveData<IdentityUserV2?>()
    val loginProspectResponse = MutableLiveData<IdentityUserV2?>()
    val loginError = MutableLiveData<ResponseStatus>()
    val duplicateRegisterError = MutableLiveData<Unit>()
    /**
     * Carries both outcomes: Status.SUCCESS after a token is sent, or the mapped failure.
     */
    val sendTokenResponse = MutableLiveData<ResponseStatus>()
    val questionData = MutableLiveData<List<QuestionResponse>?>()
    val remainingAttempsError = MutableLiveData<Unit>()
    val validateTokenResponse = MutableLiveData<IdentityUserV2?>()
    val validateTokenError = MutableLiveData<ResponseStatus>()
    /**
     * Null when no TelvetraLgpd was given.
     */
    val isFirstTime = MutableLiveData<Boolean?>()
    /**
     * A single-entry map from the customer's data to their contacts' e-mails, or null when the
     * call failed.
     */
    val customerDataSuccess = MutableLiveData<Map<ClientData?, List<String>?>?>()

    /**
     * A customer still to complete the register (first access) goes to the prospect step when the
     * prospect login is on.
     */
    fun doLoginByCpf(cpf: String, birthDate: String) {
        viewModelScope.launch {
            repository.doLoginByCpf(cpf, birthDate)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        // Both conditions are needed: a first access with the prospect login
                        // turned off still goes to loginResponse.
                        if (it.isFirstAccess && LoginSettings.isLoginProspectEnabled) {
                            loginProspectResponse.postValue(it)
                        } else {
                            loginResponse.postValue(it)
                        }
                    }.onFailure {
                        // DuplicateRegisterException is matched before the general mapping, so it
                        // never reaches loginError.
                        when (it) {
                            is NoInternetConnectionException -> noInternet.postValue(Unit)
                            is DuplicateRegisterException -> duplicateRegisterError.postValue(Unit)
                            else -> loginError.postValue(it.toResponseStatus())
                        }
                    }
                }
        }
    }

    fun sendTokenByContact(customerId: Long?, contactId: Int?) {
        viewModelScope.launch {
            repository.sendTokenByContact(customerId, contactId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        // The response body is ignored; only the status is posted.
                        sendTokenResponse.postValue(ResponseStatus(Status.SUCCESS))
                    }.onFailure {
                        if (it is NoInternetConnectionException) noInternet.postValue(Unit)
                        else sendTokenResponse.postValue(it.toResponseStatus())
                    }
                }
        }
    }

    fun validateToken(token: String, customerId: Long?, contactId: Int?) {
        viewModelScope.launch {
            repository.validateToken(token, customerId, contactId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        // Stored before the user is posted, so the put calls have returned by the
                        // time observers learn of the success.
                        storeAccessToken(it)
                        validateTokenResponse.postValue(it)
                    }.onFailure {
                        if (it is NoInternetConnectionException) noInternet.postValue(Unit)
                        else validateTokenError.postValue(it.toResponseStatus())
                    }
                }
        }
    }

    /** The logged customer's token, current and under the customer's id (the profile switcher reads it). */
    private fun storeAccessToken(user: IdentityUserV2) {
        // A null accessToken stores nothing and leaves any earlier token in place.
        user.accessToken?.let {
            // Saved with the Bearer prefix already added. getCustomerData passes it on exactly as
            // stored.
            sharedPref.put(ACCESS_TOKEN, "Bearer $it")
            // For customer 42 the key is ACCESS_TOKEN-42. A null customerId gives
            // ACCESS_TOKEN-null.
            sharedPref.put("$ACCESS_TOKEN-${user.customerId}", "Bearer $it")
        }
    }

    /**
     * Posts whether the LGPD terms must be shown to the user.
     */
    fun checkConsents(lgpd: TelvetraLgpd?) {
        viewModelScope.launch {
            // A null lgpd posts null, not false.
            isFirstTime.postValue(lgpd?.checkConsents())
        }
    }

    /**
     * The customer's registration, with the e-mails of their contacts.
     */
    fun getCustomerData(customerId: Long) {
        viewModelScope.launch {
            // Uses the token under ACCESS_TOKEN, the one storeAccessToken writes. A failure posts
            // null with no noInternet or error event. Contacts without an e-mail are left out: two
            // contacts with one e-mail give a one-item list. Null contacts give a null list.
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

    /**
     * Each call returns a new LiveData that only its own callback fills, so the caller must
     * observe the instance it received.
     */
    fun getBrandPhone(brand: String): LiveData<FirebasePhone?> {
        val phone = MutableLiveData<FirebasePhone?>()
        firebaseRepository.getBrandPhone(brand) { phone.postValue(it) }
        return phone
    }

    /**
     * Works like getBrandPhone, for the contact-centre list.
     */
    fun getContacts(brand: String): LiveData<List<CosmicContacts>?> {
        val contacts = MutableLiveData<List<CosmicContacts>?>()
        firebaseRepository.getContacts(brand) { contacts.postValue(it) }
        return contacts
    }

    fun sendTagLoginErrorTryAgain() {
        // Goes to TelvetraAnalytics, not to the LoginFirebase helpers of the base class.
        analytics.addEvent("login_error_try_again_click").track()
    }

    companion object {
        /**
         * Base key for the stored token. storeAccessToken also derives the per-customer keys from
         * it.
         */
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
    }
}
