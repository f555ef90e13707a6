/*
 * Builds a bottom sheet fragment whose title, body text, opening hours and buttons depend on the
 * action type it was created with, and sends each button tap to analytics before passing control
 * on. newInstance or the main constructor supplies the context, schedule, listener, view model and
 * two lambdas. onCreateView inflates the binding, and onViewCreated then calls exactly one
 * configure method that fills the shared layout. Button handlers tag the tap through the view
 * model, dismiss the sheet, and then call the listener or one of the lambdas.
 * changePhoneButtonStyle and addMarginBottom reshape the phone and secondary buttons for
 * configurations that need only one or two actions.
 */
package br.com.norleno.minhaagenda.common.ui

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ScheduleBottomSheetBinding
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.ScheduleInfo
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.extensions.formatPhone
import br.com.norleno.minhaagenda.extensions.toSpannableBold
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel

/**
 * Bottom sheet whose texts and button actions are chosen by actionType. The schedule data,
 * listener and callbacks arrive as constructor properties; a sheet that the system re-creates has
 * none of them and closes, with no action type, so its empty context is never read.
 */
class ScheduleBottomSheet(
    private val bsContext: Context,
    private val listener: ScheduleBottomSheetListener? = null,
    private val schedule: ScheduleWrapper,
    private val actionType: ActionTypeEnum? = null,
    private val viewModel: MySchedulesViewModel?,

    private val rescheduleAction: () -> Unit,
    private val cancelAction: () -> Unit,
) :
    BaseBottomSheetDialogFragment() {

    /**
     * Set in onCreateView. Every configure method and helper reads it, so none of them may run
     * before the view is inflated.
     */
    private lateinit var binding: ScheduleBottomSheetBinding

    /**
     * The framework re-creates fragments through a no-argument constructor. This one passes a
     * ContextWrapper with no base, no listener, an empty ScheduleWrapper, a null action type and
     * lambdas that do nothing.
     */
    constructor() : this(ContextWrapper(null), null, ScheduleWrapper(), null, null, {}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system re-created the sheet through the no-argument
        // constructor. The schedule data is gone, so the sheet closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment adds the returned root to its own
        // container.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.schedule_bottom_sheet,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The close button is wired before the switch, so it works even when the action type is
        // null and nothing else is configured.
        binding.btClose.setOnClickListener { dismiss() }

        // A null action type falls to the else branch. The layout then keeps its default texts and
        // only the close button acts.
        when (actionType) {
            ActionTypeEnum.QUESTION_CANCEL -> configureQuestionCancel(
                schedule.rescheduleInfo
            )
            ActionTypeEnum.QUESTION_RESCHEDULE -> configureQuestionReschedule(
                schedule.rescheduleInfo
            )
            ActionTypeEnum.PARTIAL_RESCHEDULE -> configurePartialReschedule(
                schedule.rescheduleInfo
            )
            ActionTypeEnum.RESCHEDULE_WITHOUT_AD -> configureRescheduleWithoutAD(
                schedule.rescheduleInfo
            )
            ActionTypeEnum.CANCEL_WITHOUT_AD -> configureCancelWithoutAD(
                schedule.cancellationInfo
            )
            ActionTypeEnum.RESCHEDULE_SUGGESTION -> configureRescheduleSuggestion()
            ActionTypeEnum.CANCEL -> configureCancelation(
                schedule.cancellationInfo
            )
            // Falls back to the reschedule info when the schedule has no cancellation info, so the
            // phone number and opening hours come from whichever is present.
            ActionTypeEnum.CANCEL_REDIRECT -> configureCancellationRedirect(
                schedule.cancellationInfo ?: schedule.rescheduleInfo
            )
            // The constructor lambdas are wrapped and passed together with the schedule. The
            // generic configuration therefore calls them only through its own parameters.
            ActionTypeEnum.RESCHEDULE_SUGGESTION_EXCEPTION -> configureRescheduleSuggestionGeneric({ rescheduleAction.invoke() }, { cancelAction.invoke() }, schedule)
            ActionTypeEnum.RESCHEDULE_EXCEPTION -> configureRescheduleTypeOthers(schedule.rescheduleInfo)
            ActionTypeEnum.CANCEL_EXCEPTION -> configureCancelTypeOthers(schedule.cancellationInfo)
            else -> {}
        }
    }

    private fun configureCancelTypeOthers(info: ScheduleInfo?) {
        // The type comes from info, so the analytics tag follows the cancellation type.
        val type = info?.type?.let { TypeOthers.fromString(it) }
        val openingHours = info?.openingHoursText?.toSpannableBold()
        val bodyMessage = info?.modalText
        val whatsAppLink = info?.whatsAppUrl
        val telephone = info?.telephone

        // The greeting uses the client name held in MySchedulesSettings, not data from the
        // schedule.
        val clientname = MySchedulesSettings.dataClient?.name

        binding.setTitle("Olá ${clientname}")
        binding.setBodyMessage(bodyMessage?.toSpannableBold())
        binding.setOpeningHours(openingHours)
        // The phone text is replaced only when a telephone exists; otherwise the label from the
        // layout stays.
        info?.telephone?.let { binding.tvPhone.text = it.formatPhone() }

        // A null or empty WhatsApp URL gives the filled phone button with no WhatsApp button. A
        // non-empty URL gives the outlined phone button plus WhatsApp. Either way, addMarginBottom
        // hides the secondary button.
        if (whatsAppLink == null || whatsAppLink == "") changePhoneButtonStyle(false) else changePhoneButtonStyle(
            true
        )

        // Repeats the visibility that changePhoneButtonStyle already set, using the same
        // null-or-empty test.
        binding.btnOpenWhatsApp.isVisible = !whatsAppLink.isNullOrEmpty()
        // The phone button shows only when a telephone exists. telephone is non-null only when
        // info is non-null, which matches the check inside the click handler.
        binding.btnOpenPhone.isVisible = telephone != null

        binding.btnOpenPhone.setOnClickListener {
            // The tag is built with string templates. For example, a TypeOthers tag "abc" gives
            // "cancel_abc_phone_click", and a null type inserts the text "null".
            val tag = "cancel_${type?.tag}_phone_click"
            viewModel?.sendCustomTag(tag)
            // When the check fails, the tag is still sent but the sheet stays open.
            if (info != null && telephone != null) {
                listener?.openPhoneCall(
                    telephone,
                    info.type
                )
                dismiss()
            }
        }

        binding.btnOpenWhatsApp.setOnClickListener {
            val tag = "cancel_${type?.tag}_wpp_click"
            viewModel?.sendCustomTag(tag)
            if (whatsAppLink != null) {
                // The second argument is always an empty string here.
                listener?.openWhatsApp(whatsAppLink, "")
                dismiss()
            }
        }
    }

    private fun configureRescheduleTypeOthers(info: ScheduleInfo?) {

        // The type is read from the schedule's reschedule info, not the parameter. onViewCreated
        // passes that same object, so both agree.
        val type = schedule.rescheduleInfo?.type?.let { TypeOthers.fromString(it) }
        val openingHours = info?.openingHoursText?.toSpannableBold()
        val bodyMessage = info?.modalText
        val whatsAppLink = info?.whatsAppUrl
        val telephone = info?.telephone

        val clientname = MySchedulesSettings.dataClient?.name
        binding.setTitle("Olá ${clientname}")
        binding.setBodyMessage(bodyMessage?.toSpannableBold())
        binding.setOpeningHours(openingHours)
        info?.telephone?.let { binding.tvPhone.text = it.formatPhone() }

        if (whatsAppLink == null || whatsAppLink == "") changePhoneButtonStyle(false) else changePhoneButtonStyle(
            true
        )

        binding.btnOpenWhatsApp.isVisible = !whatsAppLink.isNullOrEmpty()
        binding.btnOpenPhone.isVisible = telephone != null

        // Unlike the cancel variant, this handler dismisses before checking for a telephone, so
        // the sheet closes even when no call starts.
        binding.btnOpenPhone.setOnClickListener {
            val tag = "reschedule_${type?.tag}_phone_click"
            viewModel?.sendCustomTag(tag)

            dismiss()
            if (info != null && telephone != null)
                listener?.openPhoneCall(
                    telephone,
                    info.type
                )
        }

        // This handler sends the tag and opens WhatsApp but does not dismiss, so the sheet stays
        // on screen behind the opened link.
        binding.btnOpenWhatsApp.setOnClickListener {
            val tag = "reschedule_${type?.tag}_wpp_click"
            viewModel?.sendCustomTag(tag)
            if (whatsAppLink != null) {
                listener?.openWhatsApp(
                    whatsAppLink,
                    ""
                )
            }
        }
    }

    /**
     * Reuses the phone button as the "reschedule all" action with its icon hidden. The secondary
     * button becomes "reschedule some", which leads to the partial reschedule sheet.
     */
    private fun configureQuestionReschedule(rescheduleInfo: ScheduleInfo?) {
        val title = getString(R.string.schedule_bottom_sheet_go_to)
        val bodyMessage = getString(R.string.schedule_bottom_sheet_reschedule_desc)
        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())

        binding.tvPhone.text = getString(R.string.schedule_bottom_sheet_reschedule_all)
        binding.ibPhone.visibility = View.GONE

        binding.btCancel.visibility = View.VISIBLE
        binding.tvCancelButton.text = getString(R.string.schedule_bottom_sheet_reschedule_some)
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelRescheduleAllClick()
            dismiss()
            listener?.openRescheduleWeb()
        }

        binding.btCancel.setOnClickListener {
            viewModel?.sendTagCancelRescheduleSomeClick()
            dismiss()
            listener?.openPartialRescheduleBottomSheet()
        }
    }

    /**
     * Mirrors configureQuestionReschedule for cancellation. "Cancel all" calls cancelAnyway with
     * the source string "cancel_reschedule_goto_cancel" before dismissing, and "cancel some" opens
     * the partial cancel sheet.
     */
    private fun configureQuestionCancel(rescheduleInfo: ScheduleInfo?) {
        val title = getString(R.string.schedule_bottom_cancel_go_to)
        val bodyMessage = getString(R.string.schedule_bottom_sheet_reschedule_desc)
        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())

        binding.tvPhone.text = getString(R.string.schedule_bottom_cancel_all)
        binding.ibPhone.visibility = View.GONE

        binding.btCancel.visibility = View.VISIBLE
        binding.tvCancelButton.text = getString(R.string.schedule_bottom_cancel_some)
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelAllClick()
            listener?.cancelAnyway(schedule, "cancel_reschedule_goto_cancel")
            dismiss()
        }

        binding.btCancel.setOnClickListener {
            viewModel?.sendTagCancelSomeClick()
            dismiss()
            listener?.openPartialCancelBottomSheet()
        }
    }

    private fun configureCancelWithoutAD(rescheduleInfo: ScheduleInfo?) {
        val title = getString(R.string.schedule_bottom_sheet_cancel_without_ad_title)
        val openingHoursHint = getString(R.string.schedule_bottom_sheet_cancelation_desc)
        val bodyMessage = getString(R.string.schedule_bottom_partial_reschedule_desc)
        val phone = getString(R.string.schedule_bottom_partial_reschedule_contact)
        // Uses the cancellation description string when the info has no opening hours text.
        val openingHours =
            rescheduleInfo?.openingHoursText?.toSpannableBold() ?: openingHoursHint.toSpannableBold()

        // The opening hours card is enabled only when a WhatsApp URL exists, even though this
        // configuration shows no WhatsApp button.
        binding.cardOpeningHours.isEnabled = rescheduleInfo?.whatsAppUrl != null

        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())
        binding.setOpeningHours(openingHours)
        binding.tvPhone.text = phone

        // The call is made with the CANCELATION flow. A missing info or telephone still dismisses
        // the sheet and sends the tag, but no call starts.
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelSomePhoneClick()
            dismiss()
            if (rescheduleInfo != null && rescheduleInfo.telephone != null)
                listener?.openPhoneCall(
                    rescheduleInfo.telephone,
                    rescheduleInfo.type,
                    ConfirmationFlow.CANCELATION
                )
        }
    }

    private fun configurePartialReschedule(rescheduleInfo: ScheduleInfo?) {
        val title = getString(R.string.schedule_bottom_partial_reschedule)
        val openingHours = rescheduleInfo?.openingHoursText?.toSpannableBold()
        val bodyMessage = getString(R.string.schedule_bottom_partial_reschedule_desc)
        val phone = getString(R.string.schedule_bottom_partial_reschedule_contact)

        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())
        binding.setOpeningHours(openingHours)
        binding.tvPhone.text = phone
        // Hides the secondary button, leaving the phone button as the only action apart from
        // close.
        addMarginBottom()
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagRescheduleSomePhoneClick()
            dismiss()
            if (rescheduleInfo != null && rescheduleInfo.telephone != null)
                // The CANCELATION confirmation flow is passed even though this configuration
                // handles a partial reschedule.
                listener?.openPhoneCall(
                    rescheduleInfo.telephone,
                    rescheduleInfo.type,
                    ConfirmationFlow.CANCELATION
                )
        }
    }


    /**
     * Offers rescheduling as an alternative to cancelling. The phone button opens the suggestion
     * sheet, and the secondary button opens the cancel question sheet through the listener before
     * dismissing.
     */
    private fun configureRescheduleSuggestion() {
        val title = bsContext.getString(R.string.auto_cancel_reschedule_title)
        val bodyMessage = getString(R.string.auto_cancel_reschedule_text)
        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())
        binding.tvPhone.text = getString(R.string.schedule_bottom_sheet_reschedule)
        binding.ibPhone.visibility = View.GONE
        binding.btCancel.visibility = View.VISIBLE

        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelRescheduleClick()
            dismiss()
            listener?.openSuggestionRescheduleBottomSheet()

        }

        binding.btCancel.setOnClickListener {
            viewModel?.sendTagCancelRescheduleGotoClick()
            listener?.openCancelQuestionBottomSheet()
            dismiss()
        }
    }

    /**
     * The lambda parameters shadow the constructor properties of the same names. The type tag is
     * the TypeOthers tag or null; for example, "abc" yields "cancel_reschedule_abc_click" and
     * "cancel_reschedule_cancel_abc_click".
     */
    private fun configureRescheduleSuggestionGeneric(rescheduleAction: () -> Unit, cancelAction: () -> Unit, schedule: ScheduleWrapper) {

        val type = schedule.rescheduleInfo?.type?.let { TypeOthers.fromString(it) }?.tag
        val title = bsContext.getString(R.string.auto_cancel_reschedule_title)
        val bodyMessage = getString(R.string.auto_cancel_reschedule_text)
        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())
        binding.tvPhone.text = getString(R.string.schedule_bottom_sheet_reschedule)
        binding.ibPhone.visibility = View.GONE
        binding.btCancel.visibility = View.VISIBLE

        binding.btnOpenPhone.setOnClickListener {
            val tag = "cancel_reschedule_${type}_click"
            viewModel?.sendCustomTag(tag)
            dismiss()
            rescheduleAction.invoke()

        }

        binding.btCancel.setOnClickListener {
            val tag = "cancel_reschedule_cancel_${type}_click"
            viewModel?.sendCustomTag(tag)
            dismiss()
            cancelAction.invoke()
        }
    }

    /**
     * Shows the same texts as the reschedule suggestion, but the phone button starts a CANCELATION
     * phone call. The secondary button keeps its layout text and leads to the cancel question
     * sheet.
     */
    private fun configureRescheduleWithoutAD(rescheduleInfo: ScheduleInfo?) {
        val openingHours = getString(
            R.string.schedule_bottom_sheet_cancelation_desc
        )
        val title = bsContext.getString(R.string.auto_cancel_reschedule_title)
        val bodyMessage = getString(R.string.auto_cancel_reschedule_text)
        binding.setTitle(title)
        binding.setBodyMessage(bodyMessage.toSpannableBold())
        binding.tvPhone.text = getString(R.string.schedule_bottom_sheet_reschedule)
        // When the info lacks opening hours, the generic cancellation description is shown in bold
        // instead.
        binding.setOpeningHours(
            (rescheduleInfo?.openingHoursText ?: openingHours).toSpannableBold()
        )
        binding.btCancel.visibility = View.VISIBLE
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelReschedulePhoneClick()
            dismiss()
            if (rescheduleInfo != null && rescheduleInfo.telephone != null)
                listener?.openPhoneCall(
                    rescheduleInfo.telephone,
                    rescheduleInfo.type,
                    ConfirmationFlow.CANCELATION
                )
        }

        binding.btCancel.setOnClickListener {
            viewModel?.sendTagCancelRescheduleGotoClick()
            listener?.openCancelQuestionBottomSheet()
            dismiss()
        }
    }

    /**
     * Shows the icon and the cancellation title. The secondary button is left in its layout state
     * because this method does not call addMarginBottom.
     */
    private fun configureCancelation(cancellationInfo: ScheduleInfo?) {
        val openingHours = getString(
            R.string.schedule_bottom_sheet_cancelation_desc
        )
        binding.ivIcon.visibility = View.VISIBLE
        binding.setTitle(
            getString(R.string.schedule_bottom_sheet_cancelation_title)
        )
        binding.setBodyMessage(getString(R.string.schedule_bottom_partial_reschedule_desc).toSpannableBold())
        binding.setOpeningHours(
            (cancellationInfo?.openingHoursText ?: openingHours).toSpannableBold()
        )
        binding.tvPhone.text = getString(R.string.schedule_bottom_partial_reschedule_contact)
        // The tag is sent, the call starts only if info and telephone are both present, and the
        // sheet then closes in every case.
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelSomePhoneClick()
            if (cancellationInfo != null && cancellationInfo.telephone != null)
                listener?.openPhoneCall(
                    cancellationInfo.telephone,
                    cancellationInfo.type,
                    ConfirmationFlow.CANCELATION
                )
            dismiss()
        }
    }

    /**
     * Both branches end in addMarginBottom. Any configuration that calls this method therefore
     * loses the secondary button.
     */
    private fun changePhoneButtonStyle(hasWhatsApp: Boolean) {
        if (hasWhatsApp) {
            binding.ibPhone.setBackgroundResource(R.drawable.ic_local_phone)
            binding.btnOpenPhone.setBackgroundResource(R.drawable.background_button_line)
            binding.tvPhone.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.btnOpenWhatsApp.isVisible = true
            addMarginBottom()
        } else {
            binding.ibPhone.setBackgroundResource(R.drawable.ic_phone_white)
            binding.btnOpenPhone.setBackgroundResource(R.drawable.background_bt_new_schedule_button)
            binding.tvPhone.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.btnOpenWhatsApp.isVisible = false
            addMarginBottom()
        }
    }

    companion object {
        /**
         * Takes cancelAction before rescheduleAction, while the constructor expects the reverse.
         * The call below reorders them so each lambda reaches its own property.
         */
        fun newInstance(
            context: Context,
            schedule: ScheduleWrapper,
            listener: ScheduleBottomSheetListener?,
            actionType: ActionTypeEnum?,
            viewModel: MySchedulesViewModel?,
            cancelAction: () -> Unit,
            rescheduleAction: () -> Unit,
        ): ScheduleBottomSheet {
            return ScheduleBottomSheet(context, listener, schedule, actionType, viewModel, rescheduleAction, cancelAction)
        }
    }

    /**
     * Receives cancellation info or, failing that, reschedule info. It differs from
     * configureCancelation only by its title and by hiding the secondary button.
     */
    private fun configureCancellationRedirect(rescheduleInfo: ScheduleInfo?) {
        val openingHours = getString(
            R.string.schedule_bottom_sheet_cancelation_desc
        )
        binding.ivIcon.visibility = View.VISIBLE
        binding.setTitle(
            getString(R.string.schedule_bottom_sheet_cancelation_partial_title)
        )
        binding.setBodyMessage(getString(R.string.schedule_bottom_partial_reschedule_desc).toSpannableBold())
        binding.setOpeningHours(
            (rescheduleInfo?.openingHoursText ?: openingHours).toSpannableBold()
        )
        binding.tvPhone.text = getString(R.string.schedule_bottom_partial_reschedule_contact)
        addMarginBottom()
        binding.btnOpenPhone.setOnClickListener {
            viewModel?.sendTagCancelSomePhoneClick()
            if (rescheduleInfo != null && rescheduleInfo.telephone != null)
                listener?.openPhoneCall(
                    rescheduleInfo.telephone,
                    rescheduleInfo.type,
                    ConfirmationFlow.CANCELATION
                )
            dismiss()
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so its margins are zeroed to shrink the
     * gap it leaves. The cast throws if the button's parent does not use margin layout params.
     */
    private fun addMarginBottom() {
        (binding.btCancel.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
        binding.btCancel.visibility = View.INVISIBLE
    }

}
