/*
 * Supplies the check-in confirmation screen with its list of steps and with the string resources
 * for its title and subtitle, chosen by whether the check-in is free demand and whether images
 * were already sent.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.content.Context
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.domain.CheckInStep

object CheckInSettings {

    /**
     * A new list is built on each call, so callers may mutate the returned list freely.
     */
    fun getConfirmationSteps(context: Context, isFreeDemand: Boolean): MutableList<CheckInStep> {
        return if (isFreeDemand) {
            getFinishFreeDemandCheckIn(context)
        } else {
            getFinishScheduleCheckIn(context)
        }
    }


    /**
     * Scheduled check-ins show all four steps; the last two are built with false as their second
     * argument.
     */
    private fun getFinishScheduleCheckIn(context: Context) =
        mutableListOf(
            CheckInStep(context.getString(R.string.check_in_confirmation_step_one)),
            CheckInStep(context.getString(R.string.check_in_confirmation_step_two)),
            CheckInStep(context.getString(R.string.check_in_confirmation_step_three), false),
            CheckInStep(context.getString(R.string.check_in_confirmation_step_four), false),
        )

    /**
     * Free demand reuses only steps two and four, keeping step four's false argument.
     */
    private fun getFinishFreeDemandCheckIn(context: Context) =
        mutableListOf(
            CheckInStep(context.getString(R.string.check_in_confirmation_step_two)),
            CheckInStep(context.getString(R.string.check_in_confirmation_step_four), false),
        )

    fun getConfirmationCheckInTitle(hasAlreadySentImages: Boolean): Int {
        return if (hasAlreadySentImages) R.string.check_in_image_confirmation_title else R.string.check_in_confirmation_title
    }

    /**
     * Returns null when no images were sent, meaning there is no subtitle resource to show.
     */
    fun getConfirmationCheckInSubTitle(hasAlreadySentImages: Boolean): Int? {
        return if (hasAlreadySentImages) R.string.check_in_image_confirmation_description else null
    }
}
