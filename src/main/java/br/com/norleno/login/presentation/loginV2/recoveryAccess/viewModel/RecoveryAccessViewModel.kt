/*
 * Runs the access-recovery steps through LoginRepositoryV2 and reports each outcome on its own
 * LiveData for the screen to observe. Each request starts in viewModelScope and collects the
 * repository's Flow of Result. It raises showProgress when the flow starts and lowers it when the
 * flow completes, and it sends a lost connection to noInternet. The two quiz calls share one error
 * mapping. The contact update and the token sending report failures on their own result LiveData
 * instead.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.api.Status
import br.com.norleno.core.exceptions.ClientErrorException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.domain.ResponseStatus
import br.com.norleno.login.domain.request.AnswerRequest
import br.com.norleno.login.domain.request.ContactRequest
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.QuestionResponse
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.presentation.base.toResponseStatus
import br.com.norleno.login.repository.FirebaseCoreRepository
import br.com.norleno.login.repository.LoginRepositoryV2
import br.com.norleno.login.utils.PreconditionException
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The access-recovery quiz and the update of the customer's contacts that follows it.
 */
class RecoveryAccessViewModel(
    private val repository: LoginRepositoryV2,
    private val firebaseRepository: FirebaseCoreRepository,
    firebaseAnalytics: LoginFirebase
) : BaseViewModel(firebaseAnalytics) {

    val showProgress = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Unit>()
    val questionData = MutableLiveData<List<QuestionResponse>?>()
    val sendAnswersSuccess = MutableLiveData<IdentityUserV2?>()
    val answerError = MutableLiveData<Unit>()
    val remainingAttemptsError = MutableLiveData<Unit>()
    val updateContactSuccess = MutableLiveData<IdentityUserV2?>()
    /**
     * Each value holds one pair: the send status and the customer the token was for.
     */
    val sendTokenResponse = MutableLiveData<List<Pair<ResponseStatus, IdentityUserV2?>>?>()

    /**
     * The questions already loaded for this quiz are reused; otherwise they are fetched.
     */
    fun getQuestions(customerId: Long, questionList: List<QuestionResponse>) {
        // A non-empty list passed in is set synchronously, with no request and no progress. Only
        // an empty list starts the fetch.
        if (questionList.isNotEmpty()) {
            questionData.value = questionList
            return
        }
        viewModelScope.launch {
            repository.getCustomerQuestions(customerId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess { questionData.postValue(it) }
                        .onFailure { handleQuizError(it) }
                }
        }
    }

    /**
     * The answers are sent unchanged, null included. A success posts the returned identity, and a
     * failure goes through handleQuizError.
     */
    fun submitAnswers(customerId: Long, answers: List<AnswerRequest>?) {
        viewModelScope.launch {
            repository.sendCustomerAnswers(customerId, answers)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess { sendAnswersSuccess.postValue(it) }
                        .onFailure { handleQuizError(it) }
                }
        }
    }

    /**
     * Sends the new e-mail and/or phone (DDD plus number, digits only).
     */
    fun updateCustomerContact(customerId: Long, email: String?, phone: String?) {
        // Builds zero, one or two contacts. For example, email "" and phone "(11) 98765-4321" give
        // only a phone contact, with ddd "11" and phone "987654321". A phone with two digits or
        // fewer left after filtering is dropped.
        val contacts = mutableListOf<ContactRequest>()
        email?.takeIf { it.isNotEmpty() }?.let { contacts.add(ContactRequest(EMAIL_TYPE, email = it)) }
        phone?.filter { it.isDigit() }?.takeIf { it.length > DDD_LENGTH }?.let {
            contacts.add(ContactRequest(PHONE_TYPE, ddd = it.take(DDD_LENGTH), phone = it.drop(DDD_LENGTH)))
        }
        viewModelScope.launch {
            repository.updateCustomerContact(customerId, contacts)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess { updateContactSuccess.postValue(it) }
                        .onFailure {
                            // Any failure other than a lost connection is posted as null on the
                            // success LiveData, so observers must treat null as an error.
                            if (it is NoInternetConnectionException) noInternet.postValue(Unit)
                            else updateContactSuccess.postValue(null)
                        }
                }
        }
    }

    /**
     * Sends a token to the customer's only contact.
     */
    fun sendTokenByContact(customer: IdentityUserV2) {
        viewModelScope.launch {
            // Only the first contact is used. With no contacts, a null contact id is sent.
            repository.sendTokenByContact(customer.customerId, customer.contacts?.firstOrNull()?.contactId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        sendTokenResponse.postValue(listOf(ResponseStatus(Status.SUCCESS) to customer))
                    }.onFailure {
                        if (it is NoInternetConnectionException) noInternet.postValue(Unit)
                        else sendTokenResponse.postValue(listOf(it.toResponseStatus() to customer))
                    }
                }
        }
    }

    /**
     * A PreconditionException goes to remainingAttemptsError. A ClientErrorException and any other
     * error both go to answerError.
     */
    private fun handleQuizError(error: Throwable) {
        when (error) {
            is NoInternetConnectionException -> noInternet.postValue(Unit)
            is PreconditionException -> remainingAttemptsError.postValue(Unit)
            is ClientErrorException -> answerError.postValue(Unit)
            else -> answerError.postValue(Unit)
        }
    }

    companion object {
        /**
         * Type codes placed in each ContactRequest. DDD_LENGTH is the two-digit area code split
         * off the front of the phone digits.
         */
        private const val EMAIL_TYPE = 1
        private const val PHONE_TYPE = 2
        private const val DDD_LENGTH = 2
    }
}
