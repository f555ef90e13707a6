/*
 * Runs the two repository calls of the height-and-weight step and turns each result into LiveData
 * events for the screen. Each call is launched in viewModelScope. It posts true to showProgress
 * when its flow starts and false when it completes, whether it ends normally or with an exception.
 * Failures from both calls go through onError.
 */
package br.com.norleno.login.presentation.completeRegister

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.domain.request.UpdateCustomerRequest
import br.com.norleno.login.domain.response.ProspectToCustomer
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.repository.FirebaseCoreRepository
import br.com.norleno.login.repository.LoginRepositoryV2
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Height and weight: create the customer from a prospect, or update a customer's data.
 */
class CompleteRegisterViewModel(
    private val repository: LoginRepositoryV2,
    private val firebaseRepository: FirebaseCoreRepository,
    firebaseAnalytics: LoginFirebase
) : BaseViewModel(firebaseAnalytics) {

    val showProgress = MutableLiveData<Boolean>()
    val noInternet = MutableLiveData<Unit>()
    /** The id of the customer created. */
    val completeRegisterSuccess = MutableLiveData<String?>()
    val updateRegisterSuccess = MutableLiveData<Unit>()
    val completeRegisterError = MutableLiveData<Unit>()

    /**
     * Posts the new customerId as text, or null when the response has no customerId.
     */
    fun createCustomer(prospect: ProspectToCustomer?) {
        viewModelScope.launch {
            repository.createClientFromProstct(prospect)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess { completeRegisterSuccess.postValue(it.customerId?.toString()) }
                        .onFailure(::onError)
                }
        }
    }

    /**
     * Height and weight travel together in one UpdateCustomerRequest. Success carries no data,
     * only the Unit event.
     */
    fun updateHeightAndWeight(customerId: String, height: Float, weight: Float) {
        viewModelScope.launch {
            repository.updateCustomerData(customerId, UpdateCustomerRequest(height, weight))
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess { updateRegisterSuccess.postValue(Unit) }
                        .onFailure(::onError)
                }
        }
    }

    /**
     * Only NoInternetConnectionException goes to noInternet. Any other throwable, including a
     * server error, becomes the same completeRegisterError event for both calls.
     */
    private fun onError(error: Throwable) {
        if (error is NoInternetConnectionException) noInternet.postValue(Unit)
        else completeRegisterError.postValue(Unit)
    }
}
