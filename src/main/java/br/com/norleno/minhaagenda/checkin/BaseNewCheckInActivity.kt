/*
 * Applies the same destination-to-step mapping as BaseCheckInActivity, limited to the
 * health-insurance, send-image and confirmation screens.
 */
package br.com.norleno.minhaagenda.checkin

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum.*

open class BaseNewCheckInActivity : AppCompatActivity() {

    protected lateinit var navController: NavController
    var viewModel: NewCheckInViewModel? = null

    protected fun isCheckInRedirect(): Boolean = navController.currentDestination?.id ==
            R.id.fragmentCheckInRedirect

    protected fun isCheckInFinishes(): Boolean {
        // Finishing is judged by the view model's current step being COMPLETED rather than by
        // isLastStep; with a null view model this is false.
        return viewModel?.currentStep == CheckInStepEnum.COMPLETED
    }

    protected fun setStepFlow(destinationId: Int) {
        // Unlisted destinations leave the step unchanged. The map is built per call, so the
        // send-image step follows the current health-card flag.
        mapOf(
            R.id.newFragmentHealthInsurance to RECOVERY_HEALTH_PLAN_CARD,
            R.id.newFragmentSendImage to getSendImageStep(),
            R.id.fragmentNewCheckInConfirmation to COMPLETED
        ).get(destinationId)?.let { stepEnum ->
            viewModel?.updateCheckInStep(stepEnum)
            if (stepEnum == COMPLETED) viewModel?.updateCheckInSettings(isLastStep = true)
        }
    }

    private fun getSendImageStep(): CheckInStepEnum {
        val isHealthCardImageFlow = viewModel?.checkInSettings?.isHealthCardImageFlow == true
        return if (isHealthCardImageFlow) HEALTH_PLAN_CARD_IMAGE else MEDICAL_REQUEST_IMAGE
    }
}
