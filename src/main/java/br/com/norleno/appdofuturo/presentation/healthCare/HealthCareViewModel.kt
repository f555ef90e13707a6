/*
 * Backs the health-care message screen. getDigitalScheduleToken emits Loading, fetches a token for
 * the customer and then emits TokenSuccess with the token appended to the given url. The sendTag
 * functions log analytics events with an optional label. States go out through a shared flow, so
 * only collectors active at the moment of emission see them.
 */
package br.com.norleno.appdofuturo.presentation.healthCare

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** What the health-care message screen shows while it opens the digital schedule. */
sealed class HealthCareViewState {
    object Loading : HealthCareViewState()
    data class TokenSuccess(val url: String) : HealthCareViewState()
}

/** The health-care message of a push: opens the digital schedule with the user's token. */
class HealthCareViewModel @Inject constructor(
    private val repository: RetrofitRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    /**
     * With no replay, a state emitted while nobody collects is dropped. The two extra buffer slots
     * let emit return without waiting while a slow collector lags by up to two states.
     */
    private val _viewState = MutableSharedFlow<HealthCareViewState>(extraBufferCapacity = 2)
    val viewState: Flow<HealthCareViewState> = _viewState

    fun getDigitalScheduleToken(customerId: String, url: String) {
        viewModelScope.launch {
            _viewState.emit(HealthCareViewState.Loading)
            // Each repository emission yields one state. For url "A" and token "B" the state
            // carries "AB"; a failed result or a missing token leaves just "A".
            repository.getDigitalScheduleToken(customerId).collect { result ->
                _viewState.emit(HealthCareViewState.TokenSuccess("$url${result.getOrNull()?.token.orEmpty()}"))
            }
        }
    }

    fun sendTagShowHealthScreen(label: String?) = tag("show_health_care_screen", label)
    fun sendTagScheduleClick(label: String?) = tag("health_care_schedule_click", label)
    fun sendTagCloseClick(label: String?) = tag("health_care_close_click", label)

    private fun tag(event: String, label: String?) {
        // A null label sends the event with an empty bundle; otherwise the bundle holds the label
        // under "label".
        analytics.addEvent(event).track(Bundle().apply { label?.let { putString("label", it) } })
    }
}
