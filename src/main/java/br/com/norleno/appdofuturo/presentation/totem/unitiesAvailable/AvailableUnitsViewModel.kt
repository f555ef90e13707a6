/*
 * Lists the units near a position, excluding one unit id, and tracks which unit the user picked.
 * fetchUnitsAvailable replaces the whole state, first with loading and then with the result, so
 * any earlier selection and totem flag are lost. setUnitsAvailable marks one unit in the current
 * list, then asks totemDelegation whether that unit's totem is enabled. setUnitId stores the id in
 * totemDelegation, and the sendTag methods send fixed analytics event names.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.UnitsAvailableResponse
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.tag
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * selectedUnit is the copy inside unitiesAvailable whose selected flag is true.
 * totemPointOfCareEnabledFlag is filled in later, by a coroutine.
 */
data class UnitsAvailableState(
    val isLoading: Boolean = false,
    val unitiesAvailable: List<UnitsAvailableResponse>? = null,
    val unitiesAvailableError: Throwable? = null,
    val selectedUnit: UnitsAvailableResponse? = null,
    val totemPointOfCareEnabledFlag: Boolean = false
)

/** The other units near the user, one of them chosen. */
class AvailableUnitsViewModel @Inject constructor(
    private val repository: IRetrofitRepository,
    private val totemDelegation: ITotemDelegation,
    private val sharedPref: SharedPref,
    private val analytics: AppAnalytics
) : ViewModel() {

    private val _state = MutableStateFlow(UnitsAvailableState())
    val state: StateFlow<UnitsAvailableState> = _state

    fun fetchUnitsAvailable(lat: String, lng: String, excludeNearestUnitId: Int) {
        _state.value = UnitsAvailableState(isLoading = true)
        viewModelScope.launch {
            // On success, a null list becomes an empty list and null entries are removed.
            repository.getUnitsAvailable(
                lat, lng, LoginUtils.getRegional(sharedPref)?.state?.initials, "WE", excludeNearestUnitId
            ).collect { result ->
                _state.value = result.fold(
                    { UnitsAvailableState(unitiesAvailable = it.orEmpty().filterNotNull()) },
                    { UnitsAvailableState(unitiesAvailableError = it) }
                )
            }
        }
    }

    /** Marks [selected] as the chosen unit and reads whether its totem is on. */
    fun setUnitsAvailable(selected: UnitsAvailableResponse) {
        // Units are matched by pointOfCareId. With ids 4, 7 and 9 and a selection of 7, only the
        // second copy gets selected = true. A selection whose id is not in the list leaves every
        // unit unselected and chosen null.
        val units = _state.value.unitiesAvailable.orEmpty()
            .map { it.copy(selected = it.pointOfCareId == selected.pointOfCareId) }
        val chosen = units.firstOrNull { it.selected }
        _state.value = _state.value.copy(unitiesAvailable = units, selectedUnit = chosen, unitiesAvailableError = null)
        viewModelScope.launch {
            // Until this returns, totemPointOfCareEnabledFlag keeps its previous value. When no
            // unit was chosen, a null id is passed.
            val enabled = totemDelegation.isTotemUnitEnabled(chosen?.pointOfCareId)
            _state.value = _state.value.copy(totemPointOfCareEnabledFlag = enabled)
        }
    }

    fun setUnitId(unitId: Int?) {
        // A null id leaves the stored unit id unchanged.
        unitId?.let { totemDelegation.unitId = it }
    }

    fun sendTagTotemUnitOtherContinueClick() = analytics.tag("totem_unit_other_continue_click")
    fun sendTagTotemDoorUsefulClick() = analytics.tag("totem_door_useful_click")
    fun sendTagTotemDoorCoolClick() = analytics.tag("totem_door_cool_click")
    fun sendTagTotemDoorWhateverClick() = analytics.tag("totem_door_whatever_click")
    fun sendTagTotemDoorCloseClick() = analytics.tag("totem_door_close_click")
}
