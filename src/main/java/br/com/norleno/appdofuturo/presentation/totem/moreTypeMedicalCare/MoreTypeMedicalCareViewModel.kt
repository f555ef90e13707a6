/*
 * Backs the screen shown after an attendance type is chosen. It reads the chosen type, the unit
 * id, the selected button and the category type from totemDelegation, and it requests tickets
 * through the use case. No selection is stored in this ViewModel: each property reads from and
 * writes to totemDelegation, so any later reader of the delegation sees a value written here.
 * Ticket progress goes into _statePassword and is observed through statePassword.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.passwordStates
import br.com.norleno.appdofuturo.presentation.totem.requestTicket
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/** The categories of the chosen attendance type; a direct ticket or the patient's identification. */
class MoreTypeMedicalCareViewModel @Inject constructor(
    private val totemDelegation: ITotemDelegation,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface,
    private val sharedPref: SharedPref
) : ViewModel() {

    private val _statePassword = passwordStates()
    val statePassword: Flow<TotemPasswordState> = _statePassword

    val unitId: Int get() = totemDelegation.unitId

    /**
     * Null is passed on to totemDelegation unchanged.
     */
    var categoryButtonClicked: CategoryButton?
        get() = totemDelegation.categoryButtonClicked
        set(value) { totemDelegation.categoryButtonClicked = value }

    var categoryType: CategoryType?
        get() = totemDelegation.categoryType
        set(value) { totemDelegation.categoryType = value }

    fun getAttendanceType(): AttendanceType? = totemDelegation.attendanceType

    /**
     * The regional's state initials are read from the saved login each time this is called. They
     * are null when no regional is saved, and they go to requestTicket with the use case and the
     * state holder.
     */
    fun generatePassword(unitId: Int, queueId: Int, brand: String, deviceId: String) {
        viewModelScope.requestTicket(
            generatePasswordUseCase, _statePassword, unitId, queueId, brand, deviceId,
            LoginUtils.getRegional(sharedPref)?.state?.initials
        )
    }
}
