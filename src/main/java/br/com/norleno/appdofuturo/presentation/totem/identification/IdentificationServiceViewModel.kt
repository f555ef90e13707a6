/*
 * Runs the identification step of the totem flow. fetchCheckPreService sends the patient's
 * document and birth date through the shared ITotemDelegation and publishes the outcome in state.
 * generatePassword starts a ticket request whose states go to statePassword. The read-only
 * properties pass through the logged-in user and the choices earlier screens left in the
 * delegation, and each sendTag method logs one analytics event.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.passwordStates
import br.com.norleno.appdofuturo.presentation.totem.requestTicket
import br.com.norleno.appdofuturo.presentation.totem.tag
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TotemQueue
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.appdofuturo.utils.LoginStorage
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Identifies the patient at the unit (a saved user, a CPF or a foreigner's document) and checks
 * whether they are a customer with a check-in or a health plan.
 */
class IdentificationServiceViewModel @Inject constructor(
    private val sharedPref: SharedPref,
    private val loginStorage: LoginStorage,
    private val totemDelegation: ITotemDelegation,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface,
    private val analytics: AppAnalytics
) : ViewModel() {

    private val _state = MutableStateFlow(IdentificationUserState())
    val state: StateFlow<IdentificationUserState> = _state

    /**
     * A shared flow with no replay and a small buffer, so each ticket state reaches only the
     * collectors present when it is sent.
     */
    private val _statePassword = passwordStates()
    val statePassword: Flow<TotemPasswordState> = _statePassword

    /**
     * Read from storage on each access, not cached.
     */
    val currentUser: IdentityUser? get() = loginStorage.getCurrent(sharedPref)
    val categoryType: CategoryType? get() = totemDelegation.categoryType
    val categoryButtonClickedQueue: TotemQueue? get() = totemDelegation.categoryButtonClicked?.queue
    val obQueueCheckIn: Int? get() = totemDelegation.obQueueCheckIn

    /**
     * Any non-empty stored client id counts as logged in.
     */
    fun hasUserLogged(): Boolean = LoginUtils.getClientId(sharedPref).isNotEmpty()

    /**
     * A null list gives an empty one, and users sharing an id keep only their first entry.
     */
    fun getAllUsers(): List<IdentityUser> = loginStorage.getAll(sharedPref).orEmpty().distinctBy { it.id }

    fun fetchCheckPreService(isForeign: Boolean, cpf: String, birthday: String?) {
        // Resets the state so that an earlier user or error is not shown while the call runs.
        _state.value = IdentificationUserState(isLoading = true)
        viewModelScope.launch {
            // A missing birthday is sent as an empty string, along with the fixed brand code and
            // the regional initials or an empty string. A success with no user is stored as a
            // NoSuchElementException error, so not-found reads like any failure. A failure keeps
            // its own exception.
            totemDelegation.checkPreService(
                isForeign, cpf, birthday.orEmpty(), "WE",
                LoginUtils.getRegional(sharedPref)?.state?.initials.orEmpty()
            ).collect { result ->
                _state.value = result.fold(
                    { IdentificationUserState(checkInIdentificationUser = it, checkPreServiceError = if (it == null) NoSuchElementException() else null) },
                    { IdentificationUserState(checkPreServiceError = it) }
                )
            }
        }
    }

    fun clearCheckInIdentificationUser() {
        // The copy keeps isLoading and any error, and drops only the user.
        _state.value = _state.value.copy(checkInIdentificationUser = null)
    }

    fun generatePassword(deviceId: String, queueId: Int) {
        // Uses the delegation's unitId, which is 0 if no unit was stored; a null regional becomes
        // an empty string inside requestTicket.
        viewModelScope.requestTicket(
            generatePasswordUseCase, _statePassword, totemDelegation.unitId, queueId, "WE", deviceId,
            LoginUtils.getRegional(sharedPref)?.state?.initials
        )
    }

    fun sendTagShowTotemUserList() = analytics.tag("show_totem_user_list")
    fun sendTagShowTotemOtherUser() = analytics.tag("show_totem_other_user")
    fun sendTagShowTotemForeignerUser() = analytics.tag("show_totem_foreigner_user")
    fun sendTagTotemOtherUserClick() = analytics.tag("totem_other_user_click")
    fun sendTagTotemForeignerUserClick() = analytics.tag("totem_foreigner_user_click")
    fun sendTagTotemUserContinueClick() = analytics.tag("totem_user_continue_click")
    fun sendTagTotemOtherUserContinueClick() = analytics.tag("totem_other_user_continue_click")
    fun sendTagTotemForeignerUserContinueClick() = analytics.tag("totem_foreigner_user_continue_click")
    fun sendTagTotemOtherUserConfirmClick() = analytics.tag("totem_other_user_confirm_click")
    fun sendTagTotemOtherUserReviewClick() = analytics.tag("totem_other_user_review_click")
    fun sendTagTotemForeignerUserConfirmClick() = analytics.tag("totem_foreigner_user_confirm_click")
    fun sendTagTotemForeignerUserReviewClick() = analytics.tag("totem_foreigner_user_review_click")
}
