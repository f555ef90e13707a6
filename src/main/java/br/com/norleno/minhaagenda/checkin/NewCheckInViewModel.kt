package br.com.norleno.minhaagenda.checkin

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import kotlinx.coroutines.launch

/** The short check-in: health-plan card, images and confirmation. */
class NewCheckInViewModel(application: Application) : CheckInStepsViewModel(application) {

    /** True when the check-in was opened from a schedule with the short flow. */
    var isNewCheckinFlow: Boolean = false
    val onRequestError = MutableLiveData<NewCheckInRequestError?>()

    fun updateNewCheckinFlow(isNewCheckInFlow: Boolean) {
        isNewCheckinFlow = isNewCheckInFlow
    }

    /** The title of the step bar at [progress] (1 card, 2 images, 3 confirmation). */
    fun getNewStepsTitle(progress: Int): String = getApplication<Application>().getString(
        when (progress) {
            1 -> R.string.check_in_step_health_plan
            2 -> R.string.check_in_step_images
            else -> R.string.check_in_step_confirmation
        }
    )

    /** How the schedule is paid ("HEALTH_PLAN" or "PRIVATE"). */
    fun getCustomerPaymentType() {
        val requestId = scheduleRequestId ?: return
        viewModelScope.launch {
            isLoading().postValue(true)
            repository.getPaymentType(requestId, token).collect { result ->
                result.onSuccess { paymentType = it.paymentType }
            }
            isLoading().postValue(false)
        }
    }

    /** Loads the customer's data again (after the profile was edited elsewhere). */
    fun refreshCustomerData() {
        viewModelScope.launch {
            repository.getCustomerData(MySchedulesSettings.clientId, token).collect { result ->
                result.onSuccess { customerData = it }
                    .onFailure { onRequestError.postValue(NewCheckInRequestError.refreshCustomerDataError) }
            }
        }
    }
}
