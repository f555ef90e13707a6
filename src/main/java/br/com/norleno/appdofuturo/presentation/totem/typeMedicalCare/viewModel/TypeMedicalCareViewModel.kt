/*
 * Loads a unit's attendance types from the repository into state. It also records the user's
 * choices in totemDelegation: the three special queue ids, the chosen attendance type and, through
 * requestTicket, a direct ticket request. Each repository emission replaces the whole
 * TypeMedicalCareState. The loading state sets only isLoading, and each result state sets only a
 * response or only an error. Ticket progress is written to _statePassword and exposed as
 * statePassword.
 */
package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.passwordStates
import br.com.norleno.appdofuturo.presentation.totem.requestTicket
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.state.TypeMedicalCareState
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The unit's attendance types; a direct ticket or the choice of one type. */
class TypeMedicalCareViewModel @Inject constructor(
    private val repository: IRetrofitRepository,
    private val totemDelegation: ITotemDelegation,
    private val sharedPref: SharedPref,
    private val analytics: AppAnalytics,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface
) : ViewModel() {

    private val _state = MutableStateFlow(TypeMedicalCareState())
    val state: StateFlow<TypeMedicalCareState> = _state

    private val _statePassword = passwordStates()
    val statePassword: Flow<TotemPasswordState> = _statePassword

    val unitId: Int get() = totemDelegation.unitId

    fun getTypesOfService(unitId: Int, brand: String) {
        // Replacing the state instead of copying it drops any earlier response or error while the
        // request runs.
        _state.value = TypeMedicalCareState(isLoading = true)
        // A success that holds null becomes a NoSuchElementException error, so a finished request
        // always ends in either a response or an error.
        viewModelScope.launch {
            // With no saved regional, the initials are sent as an empty string rather than null.
            repository.getTypesOfService(unitId, brand, LoginUtils.getRegional(sharedPref)?.state?.initials.orEmpty())
                .collect { result ->
                    _state.value = result.fold(
                        { if (it != null) TypeMedicalCareState(typeMedicalCareResponse = it) else TypeMedicalCareState(errorTypeMedicalCare = NoSuchElementException()) },
                        { TypeMedicalCareState(errorTypeMedicalCare = it) }
                    )
                }
        }
    }

    /**
     * This setter and the two below store the queue id in totemDelegation exactly as given, null
     * included.
     */
    fun queueAgileAttendance(queueId: Int?) {
        totemDelegation.queueAgileAttendance = queueId
    }

    fun priorityQueueAgileAttendance(queueId: Int?) {
        totemDelegation.priorityQueueAgileAttendance = queueId
    }

    fun obQueueCheckIn(queueId: Int?) {
        totemDelegation.obQueueCheckIn = queueId
    }

    /**
     * MoreTypeMedicalCareViewModel.getAttendanceType reads this value back from totemDelegation.
     */
    fun setAttendanceType(type: AttendanceType) {
        totemDelegation.attendanceType = type
    }

    /**
     * Same call as in MoreTypeMedicalCareViewModel. The regional initials are read at call time
     * and may be null.
     */
    fun generatePassword(unitId: Int, queueId: Int, brand: String, deviceId: String) {
        viewModelScope.requestTicket(
            generatePasswordUseCase, _statePassword, unitId, queueId, brand, deviceId,
            LoginUtils.getRegional(sharedPref)?.state?.initials
        )
    }
}
