/*
 * Backs the confirmation step. generatePassword requests a queue ticket through the shared
 * requestTicket helper, and its progress is emitted on statePassword. sendImages forwards the
 * upload to the totem delegation. unitId and queueId are read from the delegation on every access,
 * so they follow whatever it currently holds. queueId is null when there is no clicked category
 * button or when that button has no queue.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.passwordStates
import br.com.norleno.appdofuturo.presentation.totem.requestTicket
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.appdofuturo.utils.LoginStorage
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Gets the ticket of the chosen category's queue and sends the medical order with it. */
class MedicalRequestConfirmationViewModel @Inject constructor(
    private val sharedPref: SharedPref,
    private val loginStorage: LoginStorage,
    private val totemDelegation: ITotemDelegation,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface,
    private val repository: RetrofitRepository
) : ViewModel() {

    private val _statePassword = passwordStates()
    val statePassword: Flow<TotemPasswordState> = _statePassword

    val unitId: Int get() = totemDelegation.unitId

    val queueId: Int? get() = totemDelegation.categoryButtonClicked?.queue?.id

    /**
     * The regional state initials come from the stored login. If there is no regional or no state,
     * null is passed.
     */
    fun generatePassword(unitId: Int, queueId: Int, serviceType: String, deviceId: String) {
        viewModelScope.requestTicket(
            generatePasswordUseCase, _statePassword, unitId, queueId, serviceType, deviceId,
            LoginUtils.getRegional(sharedPref)?.state?.initials
        )
    }

    /** Sends the stored images as the medical order of [orderTicket]; [unitId] is the brand. */
    fun sendImages(unitId: String, state: String?, orderTicket: String, medicalService: Int) {
        viewModelScope.launch {
            // A null state is sent as an empty string. The flow is collected to the end and its
            // values are dropped.
            totemDelegation.sendImages(unitId, state.orEmpty(), orderTicket, medicalService).collect { }
        }
    }
}
