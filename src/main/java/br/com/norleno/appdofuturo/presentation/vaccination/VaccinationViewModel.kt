/*
 * Loads the customer's vaccination card for a screen. getVaccinationCard logs an analytics event,
 * collects the repository's flow in viewModelScope and posts progress, error and list state to
 * three LiveData fields that the screen observes.
 */
package br.com.norleno.appdofuturo.presentation.vaccination

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.Vaccination
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The vaccines the user took (GET /vaccination-card/{customerId}). */
class VaccinationViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val repository: RetrofitRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    val vaccinationObservable = MutableLiveData<List<Vaccination>>()
    /**
     * Posted false on each success and true on each failure, so a later success clears an earlier
     * error.
     */
    val errorObservable = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()

    fun getVaccinationCard(customerId: String) {
        analytics.addEvent("show_vaccination_card").track()
        viewModelScope.launch {
            // postValue is used throughout, so values reach observers on the main thread whatever
            // thread the flow emits on. The collection is cancelled along with the ViewModel.
            repository.getVaccinationCard(customerId)
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        errorObservable.postValue(false)
                        // A null list is posted as empty, so observers never receive null from a
                        // success.
                        vaccinationObservable.postValue(it.orEmpty())
                    }
                    result.onFailure { errorObservable.postValue(true) }
                }
        }
    }
}
