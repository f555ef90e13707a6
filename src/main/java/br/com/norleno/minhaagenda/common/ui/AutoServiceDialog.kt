/*
 * Builds and shows the schedule dialogs: a cancellation confirmation, its success and error
 * outcomes, step tooltips and a generic custom modal. Each function inflates a data-binding layout
 * and fills its text. It then creates an AlertDialog, shows it with a transparent window
 * background, and routes button clicks to an AutoServiceListener. Most handlers dismiss the dialog
 * after the callback. showCustomTooltip turns a step type and status into tooltip content and an
 * event tag, then hands them to showCustomModalDialog. Nothing is kept between calls: each dialog
 * is reachable only through its own click-handler closures.
 */
package br.com.norleno.minhaagenda.common.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.ui.components.fleurybutton.TelvetraButton
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.setSize
import br.com.norleno.minhaagenda.core.permissions.NotificationPermission
import br.com.norleno.minhaagenda.databinding.DialogAutoCancellationBinding
import br.com.norleno.minhaagenda.databinding.DialogAutoCancellationErrorBinding
import br.com.norleno.minhaagenda.databinding.DialogAutoCancellationSuccessBinding
import br.com.norleno.minhaagenda.databinding.DialogCustomModalBinding
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepTooltip
import br.com.norleno.minhaagenda.domain.StepTooltipEnum
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.extensions.dpToPx
import br.com.norleno.minhaagenda.util.DateUtil

object AutoServiceDialog {
    /**
     * Asks the user to confirm cancelling a schedule. It titles the dialog with the schedule day,
     * lists up to two exams and offers a contact card when a phone number exists. Each button
     * reports a different listener callback and then closes the dialog.
     */
    fun showAutoCancellationDialog(
        context: Context,
        schedule: ScheduleWrapper,
        phone: FirebasePhone?,
        listener: AutoServiceListener
    ) {
        val viewBinding: DialogAutoCancellationBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_auto_cancellation,
            null,
            false
        )

        // The schedule date must match the ISO pattern with milliseconds and zone offset. Only day
        // and month are kept for the title.
        viewBinding.tvTitle.text = context.getString(
            R.string.cancel_dialog_title,
            DateUtil.getFormattedDate(
                inputDate = schedule.date,
                inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                outputFormat = "dd/MM"
            )
        )

        // The plural form is chosen by the exam count, so one exam and several exams get different
        // headings.
        viewBinding.tvExamTitle.text =
            context.resources.getQuantityString(R.plurals.cancel_dialog_scheduled_exams, schedule.exams.size)

        // With more than one exam, only the first two are listed and the see-more button opens the
        // full list. With five exams, for example, two bullets are shown and onTapSeeAll receives
        // the whole schedule. Index 0 is read in both branches, so at least one exam is required;
        // an empty list throws here.
        if (schedule.exams.size > 1) {
            viewBinding.btSeeMore.visibility = View.VISIBLE

            viewBinding.tvExamsList.text = "${context.getString(R.string.bullet)} ${schedule.exams[0].examName}\n" +
                "${context.getString(R.string.bullet)} ${schedule.exams[1].examName}"
        } else {
            viewBinding.btSeeMore.visibility = View.GONE

            viewBinding.tvExamsList.text = "${context.getString(R.string.bullet)} ${schedule.exams[0].examName}"
        }

        val contactUsString = context.getString(R.string.cancel_warning_confirm_contact_us)

        // Joins the warning text: plain intro, bold highlight, plain ending, then the contact-us
        // text in bold and coloured.
        val spannableString =
            SpannableStringBuilder()
                .append(context.getString(R.string.cancel_warning_confirm_init))
                .bold { append(context.getString(R.string.cancel_warning_confirm_highlight)) }
                .append(context.getString(R.string.cancel_warning_confirm_final))
                .bold {
                    // Inside bold, length is the builder's running length, so the colour span
                    // covers only the just-appended contact text. For example, a builder length of
                    // 50 after appending and a 12-character contact string give a span from 38 to
                    // 50.
                    append(contactUsString)
                        .setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryPure)),
                            length - contactUsString.length,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
        viewBinding.tvWarning.text = spannableString

        // A missing or blank contact number hides the contact card and its divider, so the user
        // cannot reach the contact handler without a number.
        if (phone?.cac.isNullOrBlank()) {
            viewBinding.cardContactUs.isVisible = false
            viewBinding.divider.isVisible = false
        }

        val dialog =
            AlertDialog.Builder(context).setView(viewBinding.root).create()
        dialog.setSize(context)
        dialog.show()
        // The background is replaced after show, so the layout's own rounded shape is drawn
        // without the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The close button and a back-press or outside-touch cancel both report onCancel. They are
        // separate from onTapBack, which belongs to the left button.
        viewBinding.btClose.setOnClickListener {
            listener.onCancel()

            dialog.dismiss()
        }
        viewBinding.btnLeft.setOnClickListener {
            listener.onTapBack()

            dialog.dismiss()
        }
        // Only the right button carries the schedule to the listener as the confirmed
        // cancellation.
        viewBinding.btnRight.setOnClickListener {
            listener.onTapConfirm(schedule)

            dialog.dismiss()
        }
        viewBinding.cardContactUs.setOnClickListener {
            // The dialog stays open if the number is null, since both the callback and the dismiss
            // sit inside the let.
            phone?.cac?.let { number ->
                listener.onTapContactUs(number)

                dialog.dismiss()
            }
        }
        viewBinding.btSeeMore.setOnClickListener {
            listener.onTapSeeAll(schedule)

            dialog.dismiss()
        }
        // Runs only on cancel, not on the dismiss calls above, so button taps never also trigger
        // onCancel.
        dialog.setOnCancelListener {
            listener.onCancel()
        }
    }

    /**
     * Reports that the cancellation succeeded, with the schedule day in the title. Both buttons
     * lead to onTapContinue but are told apart by their arguments.
     */
    fun showAutoCancellationSuccessDialog(
        context: Context,
        schedule: ScheduleWrapper,
        listener: AutoServiceListener
    ) {
        val viewBinding: DialogAutoCancellationSuccessBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_auto_cancellation_success,
            null,
            false
        )

        // The title is set on a binding variable rather than a view, so the layout's binding
        // expression shows it.
        viewBinding.title = context.getString(
            R.string.cancel_title_success,
            DateUtil.getFormattedDate(
                inputDate = schedule.date,
                inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                outputFormat = "dd/MM"
            )
        )

        val dialog = AlertDialog.Builder(context).setView(viewBinding.root).create()
        dialog.setSize(context)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The close button uses the defaults, with isOkButton false and no schedule. The confirm
        // button passes true together with the schedule.
        viewBinding.btClose.setOnClickListener {
            listener.onTapContinue()

            dialog.dismiss()
        }
        viewBinding.btConfirm.setOnClickListener {
            listener.onTapContinue(isOkButton = true, schedule = schedule)

            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            listener.onCancel()
        }
    }

    /**
     * Reports a failed cancellation. The warning text itself is the only path to contacting
     * support.
     */
    fun showAutoCancellationErrorDialog(
        context: Context,
        phone: FirebasePhone?,
        listener: AutoServiceListener
    ) {
        val viewBinding: DialogAutoCancellationErrorBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_auto_cancellation_error,
            null,
            false
        )

        val spannableString =
            SpannableStringBuilder()
                .append(context.getString(R.string.cancel_error_message))
                .bold {
                    // As in the confirmation dialog, the colour span is measured back from the
                    // builder's end to cover only the contact text.
                    append(context.getString(R.string.cancel_warning_confirm_contact_us))
                        .setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryPure)),
                            length - context.getString(R.string.cancel_warning_confirm_contact_us).length,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
        viewBinding.tvWarning.text = spannableString

        val dialog =
            AlertDialog.Builder(context).setView(viewBinding.root).create()
        dialog.setSize(context)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        viewBinding.btClose.setOnClickListener {
            listener.onTapClose()

            dialog.dismiss()
        }
        // Tapping anywhere on the warning text triggers the contact action with the error flag
        // set. Nothing happens, and the dialog stays open, when no phone was given.
        viewBinding.tvWarning.setOnClickListener {
            phone?.let {
                listener.onTapContactUs(phone.cac, true)

                dialog.dismiss()
            }
        }
        dialog.setOnCancelListener {
            listener.onCancel()
        }
    }

    /**
     * Maps a step's type and status to tooltip content and shows it in the custom modal. A null
     * status, or AVAILABLE_SOON for any step other than PROFESSIONAL_ON_ROUTE, gives no tooltip,
     * and then no dialog is shown.
     */
    fun showCustomTooltip(
        context: Context,
        activity: Activity,
        stepType: StepType,
        status: StepStatus?,
        notificationPermission: Boolean = false,
        onUndestoodTap: (eventTag: String?) -> Unit
    ) {
        val customTooltip: StepTooltip? =
            when (status) {
                // UNAVAILABLE has its own text for attendance confirmation and for totem. Every
                // other step type falls back to the check-in text.
                StepStatus.UNAVAILABLE -> when {
                    stepType === StepType.ATTENDANCE_CONFIRMATION ->
                        StepTooltipEnum.getStepTooltip(StepTooltipEnum.ATTENDANCE_CONFIRMATION_UNAVAILABLE)
                    stepType === StepType.TOTEM ->
                        StepTooltipEnum.getStepTooltip(StepTooltipEnum.TOTEM_UNAVAILABLE)
                    else -> StepTooltipEnum.getStepTooltip(StepTooltipEnum.CHECK_IN_UNAVAILABLE)
                }
                StepStatus.UNAVAILABLE_UNDER_AGE -> StepTooltipEnum.getStepTooltip(
                    StepTooltipEnum.CHECK_IN_UNAVAILABLE_UNDER_AGE
                )
                StepStatus.UNAVAILABLE_EXAM -> StepTooltipEnum.getStepTooltip(
                    StepTooltipEnum.CHECK_IN_UNAVAILABLE_EXAM
                )
                // Only CHECK_IN gets the check-in expiry text; all other step types use the
                // confirmation expiry text.
                StepStatus.EXPIRED -> if (stepType === StepType.CHECK_IN) {
                    StepTooltipEnum.getStepTooltip(StepTooltipEnum.CHECK_IN_EXPIRED)
                } else {
                    StepTooltipEnum.getStepTooltip(StepTooltipEnum.CONFIRMATION_EXPIRED)
                }
                StepStatus.DONE -> StepTooltipEnum.getStepTooltip(StepTooltipEnum.CHECK_IN_DONE)
                // For the on-route step, the caller-supplied notificationPermission flag decides
                // between the enabled and disabled texts.
                StepStatus.AVAILABLE_SOON -> if (stepType === StepType.PROFESSIONAL_ON_ROUTE) {
                    if (notificationPermission) {
                        StepTooltipEnum.getStepTooltip(StepTooltipEnum.MOBILE_SERVICE_ENABLED)
                    } else {
                        StepTooltipEnum.getStepTooltip(StepTooltipEnum.MOBILE_SERVICE_DISABLED)
                    }
                } else {
                    null
                }
                else -> null
            }

        // This value replaces the {flow} placeholder in the event tag when the button is tapped.
        // Statuses outside this list give an empty string.
        val flow = when (status) {
            StepStatus.DONE -> "done"
            StepStatus.EXPIRED -> "expired"
            StepStatus.UNAVAILABLE -> "unavailable"
            StepStatus.UNAVAILABLE_EXAM -> "unavailablee"
            StepStatus.UNAVAILABLE_UNDER_AGE -> "unavailablea"
            else -> ""
        }

        // For example, CHECK_IN with EXPIRED becomes checkin_expired_tooltip_close_click after the
        // replacement. The on-route tag has no placeholder and is passed on unchanged.
        val eventTag = when (stepType) {
            StepType.CHECK_IN -> "checkin_{flow}_tooltip_close_click"
            StepType.TOTEM -> "totem_{flow}_tooltip_close_click"
            StepType.PROFESSIONAL_ON_ROUTE -> "mobile_service_route_understood"
            else -> "confirmation_{flow}_tooltip_close_click"
        }

        // The button label comes from a live permission check on the context, not from the
        // notificationPermission parameter that chose the tooltip text.
        val buttonText = if (stepType == StepType.PROFESSIONAL_ON_ROUTE &&
            !NotificationPermission.checkForNotificationPermission(context)
        ) {
            context.getString(R.string.bt_activate_notifications)
        } else {
            context.getString(R.string.bt_undestood)
        }

        customTooltip?.let {
            showCustomModalDialog(
                context = context,
                icon = it.icon,
                title = context.getString(it.title),
                description = context.getString(it.description),
                button = buttonText,
                eventTag = eventTag,
                listener = object : AutoServiceListener {
                    // Only okUnderstoodClicked is overridden, so both the close and action buttons
                    // of the modal end up here. For the on-route step, a notification permission
                    // request is sent through the activity on every tap.
                    override fun okUnderstoodClicked(eventTag: String?) {
                        if (stepType === StepType.PROFESSIONAL_ON_ROUTE) {
                            onUndestoodTap(eventTag)

                            NotificationPermission.requestNotificationPermission(activity)
                        } else {
                            onUndestoodTap(eventTag?.replace("{flow}", flow))
                        }
                    }
                }
            )
        }
    }

    /**
     * A generic modal whose content comes entirely from optional arguments bound into the layout.
     * setCancelable(false) means it can only be closed with its buttons, each of which dismisses
     * it.
     */
    fun showCustomModalDialog(
        context: Context,
        @DrawableRes icon: Int? = null,
        title: String? = null,
        description: String? = null,
        button: String? = null,
        eventTag: String? = null,
        modalAction: ModalAction? = null,
        scheduleRequestId: String? = null,
        listener: AutoServiceListener,
        buttonActionVariant: TelvetraButton.ButtonType? = null,
        buttonActionTextColor: Int? = null
    ) {
        val viewBinding: DialogCustomModalBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_custom_modal,
            null,
            false
        )
        viewBinding.apply {
            iconImage = icon
            titleText = title
            descriptionText = description
            buttonText = button
            // The instruction flag is true only when a schedule request id is supplied.
            isInstructionEnabled = scheduleRequestId != null
        }
        val dialog =
            AlertDialog.Builder(context).setView(viewBinding.root).create()
        dialog.show()
        dialog.setSize(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        // The close button counts as an "understood" action and passes the same event tag.
        viewBinding.btClose.setOnClickListener {
            listener.okUnderstoodClicked(eventTag)

            dialog.dismiss()
        }
        // The button variant and text colour are changed only when given, so the layout defaults
        // stay otherwise. The corner radius is always set to 32 dp, converted to pixels.
        buttonActionVariant?.let { viewBinding.btAction.setButtonVariant(it) }
        buttonActionTextColor?.let { viewBinding.btAction.setTextColor(it) }
        viewBinding.btAction.setButtonBorderRadius(32f.dpToPx())
        viewBinding.btAction.setOnClickListener {
            // TRY_AGAIN gets its own callback. CLOSE and a null action both fall through to
            // okUnderstoodClicked.
            when (modalAction) {
                ModalAction.TRY_AGAIN -> listener.onTryAgainClicked(eventTag)
                else -> listener.okUnderstoodClicked(eventTag)
            }

            dialog.dismiss()
        }
        // The dialog closes even without a request id; the callback runs only when one exists.
        viewBinding.btnInstruction.setOnClickListener {
            scheduleRequestId?.let {
                listener.onInstructionClicked(it)
            }
            dialog.dismiss()
        }
    }

    /**
     * Every method has an empty default body, so each caller overrides only the events its dialog
     * can raise.
     */
    interface AutoServiceListener {
        fun onTapContinue(isOkButton: Boolean? = false, schedule: ScheduleWrapper? = null) {}
        fun onTapClose() {}
        fun onTapContactUs(number: String, isError: Boolean? = false) {}
        fun onTapSeeAll(schedule: ScheduleWrapper) {}
        fun onTapConfirm(schedule: ScheduleWrapper) {}
        fun onTapBack() {}
        fun onCancel() {}
        fun okUnderstoodClicked(eventTag: String? = null) {}
        fun onTryAgainClicked(eventTag: String? = null) {}
        fun onInstructionClicked(scheduleId: String) {}
    }

    /**
     * Decides what the custom modal's action button reports. Only TRY_AGAIN changes the behaviour.
     */
    enum class ModalAction {
        CLOSE,
        TRY_AGAIN,
    }
}
