/*
 * Base activity for check-in screens that turns each navigation destination into a check-in step
 * on the shared view model. Subclasses assign navController and viewModel. setStepFlow is given a
 * destination id and looks up its step. On the confirmation screen it also sets isLastStep, which
 * isCheckInFinishes then reads.
 */
package br.com.norleno.minhaagenda.checkin

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum.*

open class BaseCheckInActivity : AppCompatActivity() {

    protected lateinit var navController: NavController
    var viewModel: CheckInViewModel? = null

    // navController must be assigned by a subclass before this is called, or the lateinit access
    // throws.
    protected fun isPersonalDataConfirmation(): Boolean = navController.currentDestination?.id ==
        R.id.fragmentCheckInProfile

    protected fun isCheckInFinishes() = viewModel?.checkInSettings?.isLastStep == true

    protected fun setStepFlow(destinationId: Int) {
        // The map is rebuilt on every call, so getSendImageStep reflects the current settings. Ids
        // not listed leave the step untouched, and several screens share one step: both
        // responsible register stages and the search and address edit screens all report
        // RESPONSIBLE_REGISTER.
        mapOf(
            R.id.fragmentCheckInProfile to PROFILE_DATA,
            R.id.fragmentEditProfile to EDIT_PROFILE_DATA,
            br.com.norleno.perfil.R.id.editFragment to EDIT_PROFILE_DATA,
            R.id.fragmentResponsible to RESPONSIBLE,
            R.id.fragmentResponsibleRegisterStageOne to RESPONSIBLE_REGISTER,
            R.id.fragmentResponsibleRegisterStageTwo to RESPONSIBLE_REGISTER,
            br.com.norleno.perfil.R.id.searchFragment to RESPONSIBLE_REGISTER,
            br.com.norleno.perfil.R.id.editAddressFragment to RESPONSIBLE_REGISTER,
            R.id.fragmentPregnancy to PREGNANCY,
            R.id.fragmentPregnancyTime to PREGNANCY_TIME,
            R.id.fragmentHealthInsurance to RECOVERY_HEALTH_PLAN_CARD,
            R.id.fragmentSendImagem to getSendImageStep(),
            R.id.fragmentCheckInConfirmation to COMPLETED
        ).get(destinationId)?.let { stepEnum ->
            viewModel?.updateCheckInStep(stepEnum)
            if (stepEnum == COMPLETED) viewModel?.updateCheckInSettings(isLastStep = true)
        }
    }

    private fun getSendImageStep(): CheckInStepEnum {
        // A null view model or null settings count as false, giving MEDICAL_REQUEST_IMAGE.
        val isHealthCardImageFlow = viewModel?.checkInSettings?.isHealthCardImageFlow == true
        return if (isHealthCardImageFlow) HEALTH_PLAN_CARD_IMAGE else MEDICAL_REQUEST_IMAGE
    }
}
