/*
 * Holds the upload screen's state. setImages replaces the image list held by the shared totem
 * delegation, so the list is kept there and not in this ViewModel. generatePassword requests a
 * queue ticket, and its progress is emitted on statePassword. unitId and queueCategoryButton are
 * read from the delegation on every access, and the button may be null.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.passwordStates
import br.com.norleno.appdofuturo.presentation.totem.requestTicket
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/** The medical-request images; they are kept for the confirmation screen. */
class MedicalRequestSendImageViewModel @Inject constructor(
    private val repository: IRetrofitRepository,
    private val totemDelegation: ITotemDelegation,
    private val sharedPref: SharedPref,
    private val analytics: AppAnalytics,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface
) : ViewModel() {

    private val _statePassword = passwordStates()
    val statePassword: Flow<TotemPasswordState> = _statePassword

    val unitId: Int get() = totemDelegation.unitId

    val queueCategoryButton: CategoryButton? get() = totemDelegation.categoryButtonClicked

    fun setImages(images: List<ImageDataInfo>) {
        totemDelegation.images = images
    }

    /**
     * screen fills the same requestTicket argument that the confirmation ViewModel fills with
     * serviceType. The regional state initials come from the stored login, and null is passed when
     * there is no regional or no state.
     */
    fun generatePassword(unitId: Int, queueId: Int, screen: String, deviceId: String) {
        viewModelScope.requestTicket(
            generatePasswordUseCase, _statePassword, unitId, queueId, screen, deviceId,
            LoginUtils.getRegional(sharedPref)?.state?.initials
        )
    }
}
