/*
 * Asks the repository for the unit nearest a latitude and longitude, under the user's regional
 * initials and a fixed code. Each result becomes a fresh ClosestUnityState: either the unit with
 * its totem flag from the shared ITotemDelegation, or an error kind. setUnitId stores the chosen
 * unit in that delegation for later totem screens, and each sendTag method logs one analytics
 * event.
 */
package br.com.norleno.appdofuturo.presentation.totem.closestUnity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.tag
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The unit nearest to the user. */
data class ClosestUnity(val id: Int?, val name: String)

/**
 * NoContentError covers both an empty answer and a NoContentException; every other failure is
 * GenericError.
 */
sealed class ErrorClosestUnityState {
    object NoContentError : ErrorClosestUnityState()
    object GenericError : ErrorClosestUnityState()
}

/**
 * Each state set after loading is built from these defaults, so a result or error comes with
 * isLoading false and nothing left over from before.
 */
data class ClosestUnityState(
    val isLoading: Boolean = false,
    val closestUnityResponse: ClosestUnity? = null,
    val closestUnityError: ErrorClosestUnityState? = null,
    val totemPointOfCareEnabledFlag: Boolean = false
)

/** Finds the unit nearest to the user and whether its totem is on. */
class ClosestUnityViewModel @Inject constructor(
    private val repository: IRetrofitRepository,
    private val totemDelegation: ITotemDelegation,
    private val sharedPref: SharedPref,
    private val analytics: AppAnalytics
) : ViewModel() {

    private val _state = MutableStateFlow(ClosestUnityState())
    val state: StateFlow<ClosestUnityState> = _state

    fun fetchInitialData(lat: String, lng: String) {
        // Clears any earlier unit or error while the request runs.
        _state.value = ClosestUnityState(isLoading = true)
        viewModelScope.launch {
            repository.getClosestUnity(lat, lng, LoginUtils.getRegional(sharedPref)?.state?.initials, "WE")
                .collect { result ->
                    val unit = result.getOrNull()
                    _state.value = if (unit != null) {
                        // A missing name becomes an empty string, and a null pointOfCareId makes
                        // the totem flag false.
                        ClosestUnityState(
                            closestUnityResponse = ClosestUnity(unit.pointOfCareId, unit.name.orEmpty()),
                            totemPointOfCareEnabledFlag = totemDelegation.isTotemUnitEnabled(unit.pointOfCareId)
                        )
                    } else {
                        val error = result.exceptionOrNull()
                        // A success that carries no unit has no exception, so it also lands in
                        // NoContentError.
                        ClosestUnityState(
                            closestUnityError = if (error == null || error is NoContentException)
                                ErrorClosestUnityState.NoContentError else ErrorClosestUnityState.GenericError
                        )
                    }
                }
        }
    }

    fun setUnitId(unitId: Int?) {
        // A null id is ignored, so the delegation keeps its previous unitId, which is 0 if none
        // was ever set.
        unitId?.let { totemDelegation.unitId = it }
    }

    fun sendTagTotemUnitConfirmClick() = analytics.tag("totem_unit_confirm_click")
    fun sendTagTotemUnitOtherClick() = analytics.tag("totem_unit_other_click")
    fun sendTagTotemDidntArriveClick() = analytics.tag("totem_didnt_arrive_click")
    fun sendTagTotemDoorUsefulClick() = analytics.tag("totem_door_useful_click")
    fun sendTagTotemDoorCoolClick() = analytics.tag("totem_door_cool_click")
    fun sendTagTotemDoorWhateverClick() = analytics.tag("totem_door_whatever_click")
    fun sendTagTotemDoorCloseClick() = analytics.tag("totem_door_close_click")
}
