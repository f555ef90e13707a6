/*
 * Calls the repository's deleteTotemPassword for a device, brand and regional, and turns each
 * result it emits into a success flag on finishCall.
 */
package br.com.norleno.appdofuturo.presentation.totem

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The ticket screen: gives back the device's ticket when the user was already attended. */
class ScheduleTicketFragmentViewModel @Inject constructor(
    private val repository: RetrofitRepository
) : ViewModel() {

    private val _finishCall = MutableLiveData<Boolean>()
    val finishCall: LiveData<Boolean> = _finishCall

    fun deleteTotemPassword(deviceId: String, brand: String, regional: String?) {
        viewModelScope.launch {
            // A null regional is sent as an empty string. postValue keeps only the latest flag, so
            // observers see whether the last result succeeded.
            repository.deleteTotemPassword(deviceId, brand, regional.orEmpty()).collect { result ->
                _finishCall.postValue(result.isSuccess)
            }
        }
    }
}
