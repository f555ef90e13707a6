/*
 * Maps each schedule-step state that needs explaining to a tooltip made of an icon, a title and a
 * description resource id. Each enum entry holds its StepTooltip privately, and getStepTooltip is
 * the only way to read it, so screens pick an entry and then read its resources. Several entries
 * share an icon or a title and differ only in the description. For example, the three check-in
 * unavailable entries share an icon and a title.
 */
package br.com.norleno.minhaagenda.domain

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import br.com.norleno.minhaagenda.R

/** What the tooltip of a schedule step shows. */
data class StepTooltip(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val description: Int
)

/** The tooltips of the schedule steps, by step and status. */
enum class StepTooltipEnum(private val tooltip: StepTooltip) {
    /**
     * Entry names are not built from the StepType and StepStatus names. Not every pair has an
     * entry, and MOBILE_SERVICE is not a StepType, so callers choose the entry themselves.
     */
    CHECK_IN_UNAVAILABLE(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_unavaiable,
            R.string.tooltip_check_in_unavailable_title,
            R.string.tooltip_check_in_unavailable_description
        )
    ),
    CHECK_IN_UNAVAILABLE_UNDER_AGE(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_unavaiable,
            R.string.tooltip_check_in_unavailable_title,
            R.string.tooltip_check_in_unavailable_under_age_description
        )
    ),
    CHECK_IN_UNAVAILABLE_EXAM(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_unavaiable,
            R.string.tooltip_check_in_unavailable_title,
            R.string.tooltip_check_in_unavailable_exam_description
        )
    ),
    CHECK_IN_EXPIRED(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_expired,
            R.string.tooltip_check_in_expired_title,
            R.string.tooltip_check_in_expired_description
        )
    ),
    CHECK_IN_DONE(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_done,
            R.string.tooltip_check_in_done_title,
            R.string.tooltip_check_in_done_description
        )
    ),
    ATTENDANCE_CONFIRMATION_UNAVAILABLE(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_unavaiable,
            R.string.tooltip_confirmation_unavailable_title,
            R.string.tooltip_confirmation_unavailable_description
        )
    ),
    CONFIRMATION_EXPIRED(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_expired,
            R.string.tooltip_confirmation_expired_title,
            R.string.tooltip_confirmation_expired_description
        )
    ),
    TOTEM_UNAVAILABLE(
        StepTooltip(
            R.drawable.ic_tooltip_checkin_unavaiable,
            R.string.tooltip_totem_unavailable_title,
            R.string.tooltip_totem_unavailable_description
        )
    ),
    MOBILE_SERVICE_ENABLED(
        StepTooltip(
            R.drawable.ic_tooltip_info,
            R.string.tooltip_mobile_service_title,
            R.string.tooltip_mobile_service_enabled_description
        )
    ),
    MOBILE_SERVICE_DISABLED(
        StepTooltip(
            R.drawable.ic_tooltip_info,
            R.string.tooltip_mobile_service_title,
            R.string.tooltip_mobile_service_disabled_description
        )
    );

    companion object {
        /**
         * The tooltip property is private, so this is its only reader. For example,
         * getStepTooltip(CHECK_IN_EXPIRED) gives the expired icon, the expired title and the
         * expired description.
         */
        fun getStepTooltip(type: StepTooltipEnum): StepTooltip = type.tooltip
    }
}
