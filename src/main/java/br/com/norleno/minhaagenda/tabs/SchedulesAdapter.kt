/*
 * Shows a list of scheduled appointments as expandable cards and reports the user's taps through
 * the optional callbacks passed to the adapter. The ListAdapter diffs items by scheduleId, and
 * each SchedulesViewHolder fills one card by calling its bind steps in a fixed order: listeners,
 * header, location, procedures, next steps, action button. The holder keeps the bound item, its
 * parsed action, the expanded flag and hasNextSteps in fields, because the click listeners and the
 * show-more toggle read them later. The expanded flag belongs to the holder, not the item, so a
 * recycled holder keeps its expanded or collapsed state when it binds another item. When a
 * constructor id matches the bound item, bind clicks the card's action or preparation control
 * itself.
 */
package br.com.norleno.minhaagenda.tabs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.analytics.AppAnalytics
import br.com.norleno.minhaagenda.checkin.adapters.StepAdapter
import br.com.norleno.minhaagenda.databinding.NewItemScheduledCardBinding
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.domain.Status
import br.com.norleno.minhaagenda.domain.StepAction
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.extensions.toBulletList
import br.com.norleno.minhaagenda.util.BindingUtils
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.login.R as BR_R

import java.util.Locale

/**
 * Every callback is optional and is skipped when null. The three id strings default to empty, and
 * an empty id never starts the automatic click in bind.
 */
class SchedulesAdapter(
    private val checkInId: String = "",
    private val schedulePrepId: String = "",
    private val mobileServiceId: String = "",
    private val onDetailClicked: ((model: ScheduleWrapper) -> Unit)? = null,
    private val onHowToArrivedClicked: ((lat: Double, lng: Double) -> Unit)? = null,
    private val onRescheduleClicked: ((model: ScheduleWrapper) -> Unit)? = null,
    private val onCancelClicked: ((model: ScheduleWrapper) -> Unit)? = null,
    private val onPreparationClicked: ((model: ScheduleWrapper) -> Unit)? = null,
    private val onFilterRefresh: ((List<ScheduleWrapper>) -> Unit)? = null,
    private val onTooltipClicked: ((stepType: StepType?, stepStatus: StepStatus?, scheduleDate: String?) -> Unit)? = null,
    private val onActionButtonClicked: ((model: ScheduleWrapper, stepAction: StepAction?) -> Unit)? = null,
    private val onProceduresTooltipClicked: (() -> Unit)? = null
) : ListAdapter<ScheduleWrapper, SchedulesAdapter.SchedulesViewHolder>(DIFF_CALLBACK) {
    companion object {
        const val MAX_EXAMS_SHOW = 1

        /**
         * Compared with item.type to tell a physical unit from home service. It controls the
         * navigation button, the procedures tooltip and where the location title comes from.
         */
        const val ITEM_TYPE_UNIT = "Fisico"

        /**
         * Items match by scheduleId alone, so the same scheduleId with a changed status counts as
         * a change and rebinds the card in place instead of removing and inserting it.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ScheduleWrapper>() {
            override fun areItemsTheSame(
                oldItem: ScheduleWrapper,
                newItem: ScheduleWrapper
            ): Boolean {
                return oldItem.scheduleId == newItem.scheduleId
            }

            override fun areContentsTheSame(
                oldItem: ScheduleWrapper,
                newItem: ScheduleWrapper
            ): Boolean {
                // Relies on ScheduleWrapper's own equals to decide whether the card must be
                // rebound.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchedulesViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val binding = NewItemScheduledCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return SchedulesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SchedulesViewHolder, position: Int) {
        val scheduleItem = getItem(position)
        holder.bind(scheduleItem)
    }

    /**
     * Called by the show-more toggle when a collapsed card expands. The show-less event below is
     * sent when an expanded card collapses.
     */
    fun sendTagShowMoreClick(context: Context) {
        AppAnalytics.getInstance(context)
            .addEvent("schedules_show_more_click").track()
    }

    fun sendTagShowLessClick(context: Context) {
        AppAnalytics.getInstance(context)
            .addEvent("schedules_show_less_click").track()
    }

    inner class SchedulesViewHolder(
        private val binding: NewItemScheduledCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set first in bind. The click listeners read this field at click time rather than
         * capturing an item, so they always act on the latest item bound to this holder.
         */
        private var currentItem: ScheduleWrapper? = null
        private var currentScheduleAction: StepAction? = null
        /**
         * Flipped only by the show-more listener and never reset in bind. The bind steps read it
         * so that a rebind matches the card's current expanded state.
         */
        private var isCardExpanded = false
        /**
         * Written by bindNextSteps and read by the show-more toggle to decide whether the steps
         * section appears on expand.
         */
        private var hasNextSteps = false
        /**
         * Taken once from the inflated layout. bindActionButton restores it on each bind so that
         * the tint set for TOTEM_DONE does not carry over to the next item this holder shows.
         */
        private val defaultActionTint: ColorStateList? = binding.btnAction.backgroundTintList

        fun bind(item: ScheduleWrapper) {
            currentItem = item
            // Matches the step action by enum name, ignoring case. It is null when the action is
            // null or names no StepAction, and then bindActionButton hides and disables the
            // button.
            currentScheduleAction =
                StepAction.values().find { it.name.equals(item.scheduleStep?.action, true) }

            // Listeners must be set before the automatic performClick at the end of bind, and
            // bindNextSteps must run before any toggle so that hasNextSteps belongs to this item.
            // Each bind replaces the previous listeners.
            bindListeners()
            bindTopHeader(item)
            bindLocale(item)
            bindProcedures(item)
            bindNextSteps(item)
            bindActionButton(currentScheduleAction)

            // Triggers the flow requested for this schedule by its ids, once the card's listeners
            // are set. It fires on every bind of a matching item, not once.
            when {
                // && binds tighter than ||, so this branch fires when the check-in id equals
                // callId or when the mobile service id equals scheduleId. It goes through the
                // btnAction listener, which ignores the click while the button is disabled.
                checkInId.isNotEmpty() && checkInId == item.callId ||
                    mobileServiceId.isNotEmpty() && mobileServiceId == item.scheduleId -> binding.btnAction.performClick()
                // Checked only when the first branch did not match, so a matching check-in id
                // takes precedence over a matching preparation id.
                schedulePrepId.isNotEmpty() && schedulePrepId == item.callId -> {
                    binding.howToPrepare.performClick()
                }
            }
        }

        fun bindListeners() {
            binding.showMoreButton.setOnClickListener {
                // Reads the old state before it is flipped below. True means the card is open and
                // this click collapses it.
                if (isCardExpanded) {
                    // On collapse, the steps title and list fade out together with the bound and
                    // clip changes of the card, so the card shrinks smoothly instead of jumping.
                    TransitionManager.beginDelayedTransition(
                        binding.cardView,
                        TransitionSet().apply {
                            ordering = TransitionSet.ORDERING_TOGETHER
                            addTransition(Fade(Fade.OUT).apply {
                                duration = 200
                                addTarget(binding.tvNextSteps)
                                addTarget(binding.recyclerSteps)
                            })
                            addTransition(
                                TransitionSet().apply {
                                    duration = 200
                                    addTransition(ChangeBounds())
                                    addTransition(ChangeClipBounds())
                                }
                            )
                            duration = 600
                        }
                    )

                    binding.showMoreButton.text =
                        binding.showMoreButton.context.getString(R.string.show_more)
                    binding.showMoreButton.icon =
                        ContextCompat.getDrawable(
                            binding.showMoreButton.context,
                            R.drawable.ic_arrow_down
                        )

                    sendTagShowLessClick(binding.showMoreButton.context)
                } else {
                    // Expanding uses the default transition that TransitionManager chooses.
                    TransitionManager.beginDelayedTransition(binding.cardView)

                    binding.showMoreButton.text =
                        binding.showMoreButton.context.getString(R.string.show_less)
                    binding.showMoreButton.icon =
                        ContextCompat.getDrawable(
                            binding.showMoreButton.context,
                            R.drawable.ic_arrow_up
                        )

                    sendTagShowMoreClick(binding.showMoreButton.context)
                }

                // Flipped after the button is relabelled. The visibility rules below use the new
                // value.
                isCardExpanded = !isCardExpanded

                // Uses the same rule as bindLocale: the card must be expanded, be a physical unit
                // and have a non-blank address.
                binding.btNavigationSchedule.visibility =
                    if (isCardExpanded && currentItem?.type == ITEM_TYPE_UNIT &&
                        currentItem?.address?.isNotBlank() == true
                    ) View.VISIBLE else View.GONE
                binding.tvExamsListProcedures.visibility =
                    if (isCardExpanded) View.VISIBLE else View.GONE
                binding.tvNextSteps.visibility =
                    if (isCardExpanded && hasNextSteps) View.VISIBLE else View.GONE
                binding.recyclerSteps.visibility =
                    if (isCardExpanded && hasNextSteps) View.VISIBLE else View.GONE
            }

            binding.btNavigationSchedule.setOnClickListener {
                // A missing pointOfCare or coordinate is sent as 0.0.
                onHowToArrivedClicked?.invoke(
                    currentItem?.pointOfCare?.lat ?: 0.0,
                    currentItem?.pointOfCare?.lng ?: 0.0
                )
            }

            binding.btStepTooltipProcedures.setOnClickListener {
                onProceduresTooltipClicked?.invoke()
            }

            binding.conventionStatusDetails.setOnClickListener {
                currentItem?.let { model ->
                    onDetailClicked?.invoke(model)
                }
            }

            binding.howToPrepare.setOnClickListener {
                currentItem?.let { model ->
                    onPreparationClicked?.invoke(model)
                }
            }

            binding.btReschedule.setOnClickListener {
                currentItem?.let { model ->
                    onRescheduleClicked?.invoke(model)
                }
            }

            binding.btCancel.setOnClickListener {
                currentItem?.let { model ->
                    onCancelClicked?.invoke(model)
                }
            }

            binding.btnAction.setOnClickListener {
                // performClick calls this listener even on a disabled view. This check keeps the
                // automatic click in bind from reporting an action whose button is disabled or
                // hidden.
                if (binding.btnAction.isEnabled) {
                    currentItem?.let { model ->
                        onActionButtonClicked?.invoke(model, currentScheduleAction)
                    }
                }
            }
        }

        fun bindTopHeader(item: ScheduleWrapper) = with(binding) {
            // The cancel button colour depends on brandInitials.
            BindingUtils.setCancelButtonColor(
                btCancel,
                MySchedulesSettings.brandInitials
            )

            // The setting is nullable, so null hides reschedule and cancel the same way false
            // does.
            val isVisible = MySchedulesSettings.isScheduleCancelEnabled == true

            // The weekday has "-feira" removed, is trimmed and gets its first letter capitalised,
            // so "segunda-feira" becomes "Segunda". The date is converted from an ISO timestamp
            // with offset to day/month.
            tvExamDate.text = tvExamDate.context.getString(
                R.string.exam_date_format,
                item.scheduleDay
                    .replace("-feira", "")
                    .trim()
                    .replaceFirstChar { it.titlecase(Locale.getDefault()) },
                DateUtil.getFormattedDate(
                    item.date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                    "dd/MM"
                )
            )

            tvArrivedHourLabel.text =
                "Horário de chegada: ${item.scheduleArrivedHour}"

            if (isVisible) {
                btReschedule.visibility = View.VISIBLE
                btCancel.visibility = View.VISIBLE
            } else {
                btReschedule.visibility = View.GONE
                btCancel.visibility = View.GONE
            }
        }

        fun bindLocale(item: ScheduleWrapper) = with(binding) {
            // A unit takes its title from pointOfCare.name, which may be null. Any other type gets
            // a brand-specific label picked by brandInitials, so it is never null in that branch.
            val locale = if (item.type == ITEM_TYPE_UNIT) {
                item.pointOfCare?.name
            } else {
                when (MySchedulesSettings.brandInitials) {
                    "WE" -> "Coleta domiciliar"
                    "FL" -> "Telvetra em casa"
                    "DS" -> "Diagnoson a+ até você"
                    "AM" -> "a+ até você"
                    else -> "Atendimento domiciliar"
                }
            }

            // Non-unit items always show the location block. A unit shows it when it has a name or
            // a non-blank address.
            val isVisibleLocale = locale != null || item.address.isNotBlank()
            val isVisibleSegment = item.type == ITEM_TYPE_UNIT && item.address.isNotBlank()
            // Repeats the toggle's rule so that a rebind of an expanded card shows the same
            // navigation button state.
            btNavigationSchedule.visibility = if (isVisibleSegment && isCardExpanded) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (isVisibleLocale) {
                tvLocation.visibility = View.VISIBLE
                tvLocationTitle.visibility = View.VISIBLE
                tvLocationTitle.text = locale
                tvLocationInfo.text = item.address
                // The block can be shown while the address line stays hidden, for example for home
                // service with a blank address.
                tvLocationInfo.isVisible = item.address.isNotBlank()
                divider1.visibility = View.VISIBLE
            } else {
                // Reached only by a unit with a null point-of-care name and a blank address.
                tvLocation.visibility = View.GONE
                tvLocationTitle.visibility = View.GONE
                tvLocationInfo.visibility = View.GONE
                divider1.visibility = View.GONE
            }
        }

        fun bindProcedures(item: ScheduleWrapper) = with(binding) {
            // Nullable setting, so null hides the preparation link.
            val isVisibleSegment = MySchedulesSettings.isExamInstructionsEnabled == true

            // The exam count is inserted into the section title, for example 3 exams give the
            // title built from 3.
            tvExamsProcedures.text =
                tvExamsProcedures.context.getString(R.string.exams_title, item.exams.size)

            // The exam list follows the expanded state, matching what the toggle sets.
            tvExamsListProcedures.isVisible = isCardExpanded

            tvExamsListProcedures.text =
                item.exams.toBulletList(tvExamsProcedures.context, 1)

            howToPrepare.visibility = if (isVisibleSegment) View.VISIBLE else View.GONE

            // The procedures tooltip appears only for physical units.
            btStepTooltipProcedures.isVisible = item.type == ITEM_TYPE_UNIT

            // The detail link text depends on whether the exams need authorisation.
            conventionStatusDetails.text =
                if (item.isExamAuthorizationRequired) {
                    conventionStatusDetails.context.getString(R.string.convention_status_details)
                } else {
                    conventionStatusDetails.context.getString(R.string.status_details)
                }
        }

        fun bindNextSteps(item: ScheduleWrapper) = with(binding) {
            // Steps are shown only for confirmed schedules.
            val isVisibleSteps =
                item.status == Status.CONFIRMED

            // Keeps only these five step types. The result is null when scheduleStep or its
            // nextSteps is null.
            val stepFiltered =
                item.scheduleStep?.nextSteps?.filter {
                    it.stepType == "CHECK_IN" ||
                            it.stepType == "ATTENDANCE_CONFIRMATION" ||
                            it.stepType == "TOTEM" ||
                            it.stepType == "PROFESSIONAL_ON_ROUTE" ||
                            it.stepType == "VISIT_COMPLETED"
                }

            val showNextSteps = item.scheduleStep?.action != null
            // All three must hold. For example, a confirmed item with a non-null action whose only
            // step has another type gets an empty filtered list, so hasNextSteps is false and the
            // section stays hidden even after expanding.
            hasNextSteps = showNextSteps && !stepFiltered.isNullOrEmpty() && isVisibleSteps
            if (hasNextSteps) {
                val nextSteps = item.scheduleStep?.nextStepsFormatted(stepFiltered)

                if (nextSteps != null) {
                    // A new StepAdapter is built on every bind. Its tooltip callback adds this
                    // item's date, formatted as day/month, to the step type and status.
                    val adapterNextSteps =
                        StepAdapter { stepType, stepStatus ->
                            onTooltipClicked?.invoke(
                                stepType,
                                stepStatus,
                                DateUtil.getFormattedDate(
                                    item.date,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                                    "dd/MM"
                                )
                            )
                        }.apply {
                            submitList(nextSteps)
                        }

                    binding.recyclerSteps.adapter = adapterNextSteps

                    binding.recyclerSteps.layoutManager =
                        LinearLayoutManager(binding.recyclerSteps.context)
                }

                // Follows the expanded state so that a rebind agrees with the toggle.
                if (isCardExpanded) {
                    binding.recyclerSteps.visibility = View.VISIBLE
                    binding.tvNextSteps.visibility = View.VISIBLE
                } else {
                    binding.recyclerSteps.visibility = View.GONE
                    binding.tvNextSteps.visibility = View.GONE
                }

            } else {
                binding.recyclerSteps.visibility = View.GONE
                binding.tvNextSteps.visibility = View.GONE
            }
        }

        fun bindActionButton(scheduleAction: StepAction?) = with(binding.btnAction) {
            // Icon, tint and visibility are reset first because the holder is reused and some
            // branches change them.
            setIcon(null)
            backgroundTintList = defaultActionTint
            isVisible = true
            when (scheduleAction) {
                StepAction.DO_CHECK_IN -> {
                    text =
                        context.getString(R.string.do_check_in_button_text)
                    // Enabled actions use the contained style. The disabled variants use
                    // scheduledButton and set isEnabled to false, which makes the click listener
                    // ignore them.
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                StepAction.DO_CHECK_IN_DISABLED -> {
                    text =
                        context.getString(R.string.do_check_in_button_text)
                    setTextAppearance(R.style.scheduledButton)
                    isEnabled = false
                }
                StepAction.CHECK_IN_DONE -> {
                    text =
                        context.getString(R.string.check_in_done_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                StepAction.DO_ATTENDANCE_CONFIRMATION -> {
                    text =
                        context.getString(R.string.do_attendance_confirmation_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                StepAction.DO_ATTENDANCE_CONFIRMATION_DISABLED -> {
                    text =
                        context.getString(R.string.do_attendance_confirmation_button_text)
                    setTextAppearance(R.style.scheduledButton)
                    isEnabled = false
                }
                StepAction.ATTENDANCE_CONFIRMATION_DONE -> {
                    text =
                        context.getString(R.string.attendance_confirmation_done_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                StepAction.DO_TOTEM -> {
                    text =
                        context.getString(R.string.do_totem_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                StepAction.DO_TOTEM_DISABLED -> {
                    text =
                        context.getString(R.string.do_totem_button_text)
                    setTextAppearance(R.style.scheduledButton)
                    isEnabled = false
                }
                // TOTEM_DONE reuses the totem label but adds a check icon and a fixed tint, and
                // the reset at the top of this method removes that tint on the next bind.
                StepAction.TOTEM_DONE -> {
                    text =
                        context.getString(R.string.do_totem_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                    setIcon(ContextCompat.getDrawable(context, R.drawable.ic_confirmation_check))
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor("#008471"))
                }
                StepAction.DO_MOBILE_SERVICE_DISABLED -> {
                    text =
                        context.getString(R.string.do_mobile_service_disabled_button_text)
                    setTextAppearance(R.style.scheduledButton)
                    isEnabled = false
                }
                StepAction.DO_MOBILE_SERVICE -> {
                    text =
                        context.getString(R.string.do_mobile_service_enabled_button_text)
                    setTextAppearance(BR_R.style.buttonContainedStyle)
                    isEnabled = true
                }
                else -> {
                    isEnabled = false
                    isVisible = false
                }
            }
        }
    }
}
