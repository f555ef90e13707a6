/*
 * Renders free-demand schedule cards in a RecyclerView, where each card shows the request date,
 * the location, the procedures and the next steps, and forwards taps to optional callbacks
 * supplied by the host. The ListAdapter diffs each submitted list by schedule id and then by full
 * equality. Each view holder's bind rebuilds the card from the item: listeners first, then the
 * header, the location, the procedure list and the step list. Whether a card is expanded is stored
 * in the holder, not in the item, and bind does not reset it. The show-more toggle and the bind
 * methods both read that flag to decide which sections are visible.
 */
package br.com.norleno.minhaagenda.tabs

import android.content.Context
import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.analytics.AppAnalytics
import br.com.norleno.minhaagenda.checkin.adapters.StepAdapter
import br.com.norleno.minhaagenda.databinding.ItemScheduledFreeDemandCardBinding
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemandWrapper
import br.com.norleno.minhaagenda.domain.StepAction
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.extensions.formatDateTime
import br.com.norleno.minhaagenda.extensions.toBulletList

/**
 * Every callback is nullable, and a null callback turns its tap into a no-op. Each click callback
 * receives the item the holder is showing at the moment of the tap.
 */
class SchedulesFreeDemandAdapter(
    val onUpdateClick: ((ScheduleFreeDemandWrapper) -> Unit)? = null,
    val onProceduresClick: ((ScheduleFreeDemandWrapper) -> Unit)? = null,
    val onCollectHourClick: ((ScheduleFreeDemandWrapper) -> Unit)? = null,
    val onActionClick: ((ScheduleFreeDemandWrapper) -> Unit)? = null,
    val onDetailClicked: ((ScheduleFreeDemandWrapper) -> Unit)? = null,
    val onTooltipTap: ((stepType: StepType, stepStatus: StepStatus, scheduleStartDate: String) -> Unit)? = null,
) : ListAdapter<ScheduleFreeDemandWrapper, SchedulesFreeDemandAdapter.SchedulesFreeDemandViewHolder>(
    DIFF_CALLBACK
) {

    companion object {
        /**
         * Passed as maxItemsToShow to toBulletList in bindProcedures, so the collapsible procedure
         * text lists at most this many products.
         */
        const val MAX_EXAMS_SHOW = 1
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<ScheduleFreeDemandWrapper>() {
                override fun areItemsTheSame(
                    oldItem: ScheduleFreeDemandWrapper,
                    newItem: ScheduleFreeDemandWrapper
                ): Boolean {
                    // Rows are matched by scheduleId alone, so an updated item with the same id is
                    // treated as the same row and gets rebound rather than removed and inserted.
                    return oldItem.scheduleId == newItem.scheduleId
                }

                override fun areContentsTheSame(
                    oldItem: ScheduleFreeDemandWrapper,
                    newItem: ScheduleFreeDemandWrapper
                ): Boolean {
                    // Relies on the wrapper's equals: any difference it reports makes DiffUtil
                    // rebind that row through onBindViewHolder.
                    return oldItem == newItem
                }
            }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SchedulesFreeDemandViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = ItemScheduledFreeDemandCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SchedulesFreeDemandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SchedulesFreeDemandViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class SchedulesFreeDemandViewHolder(
        private val binding: ItemScheduledFreeDemandCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Read by every click listener at tap time, so a listener always acts on the item from the
         * latest bind and not the one it was created for.
         */
        private var currentItem: ScheduleFreeDemandWrapper? = null
        private var currentScheduleAction: StepAction? = null
        private var isCardExpanded = false
        /**
         * Captured once from the inflated layout when the holder is created, so bindNextSteps can
         * restore the original label after a TOTEM step has replaced it.
         */
        private val defaultActionText = binding.btnAction.text

        fun bind(item: ScheduleFreeDemandWrapper) {
            currentItem = item
            // The match ignores case, so an action string that differs from a constant's name only
            // in letter case still matches. The value stays null when the step or its action is
            // missing or no constant matches.
            currentScheduleAction = StepAction.values().find {
                it.name.equals(item.scheduleStep?.action, true)
            }

            // The listeners are reattached on each bind. bindLocale and bindNextSteps read
            // isCardExpanded, which this holder keeps from its previous binding.
            bindListeners()
            bindTopHeader(item)
            bindLocale(item)
            bindProcedures(item)
            bindNextSteps(item)
        }

        fun bindListeners(){
            with(binding){
                showMoreButton.apply {
                    setOnClickListener {
                        // Collapsing path: the step views fade out while the card's bounds and
                        // clip bounds animate, all started together.
                        if (isCardExpanded) {
                            val transition = TransitionSet().apply {
                                duration = 600
                                setOrdering(TransitionSet.ORDERING_TOGETHER)

                                val fade = Fade(Fade.OUT).apply {
                                    duration = 200
                                    addTarget(tvNextSteps)
                                    addTarget(recyclerSteps)
                                }
                                addTransition(fade)

                                addTransition(TransitionSet().apply {
                                    duration = 200
                                    addTransition(ChangeBounds())
                                    addTransition(ChangeClipBounds())
                                })
                            }

                            // The transition has to start before the text, icon and visibility
                            // changes below so the framework can capture the card's state before
                            // and after them.
                            TransitionManager.beginDelayedTransition(
                                binding.cardView,
                                transition
                            )

                            showMoreButton.text = context.getString(R.string.show_more)
                            showMoreButton.icon = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_arrow_down
                            )
                            sendTagShowLessClick(context)
                        } else {
                            // The expanding path uses the framework's default transition on the
                            // card.
                            TransitionManager.beginDelayedTransition(binding.cardView)
                            showMoreButton.text = context.getString(R.string.show_less)
                            showMoreButton.icon = ContextCompat
                                .getDrawable(context, R.drawable.ic_arrow_up)
                            sendTagShowMoreClick(context)
                        }
                        // The flag is flipped only after both branches, and every visibility below
                        // follows the new value and the item's address and step rules.
                        isCardExpanded = !isCardExpanded
                        // Example: after expanding, a blank address still leaves the navigation
                        // button GONE. This is the same rule bindLocale applies.
                        binding.btNavigationSchedule.visibility =
                            if (!isCardExpanded || currentItem?.address.isNullOrBlank()) View.GONE else View.VISIBLE
                        binding.tvExamsListProcedures.visibility =
                            if (!isCardExpanded) View.GONE else View.VISIBLE
                        // The steps header and list are shown only when the card is expanded and
                        // the item has at least one next step, the same rule bindNextSteps uses.
                        binding.tvNextSteps.visibility =
                            if (!isCardExpanded || currentItem?.scheduleStep?.nextSteps.isNullOrEmpty()) View.GONE else View.VISIBLE
                        binding.recyclerSteps.visibility =
                            if (!isCardExpanded || currentItem?.scheduleStep?.nextSteps.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
                btCollectHour.setOnClickListener {
                    currentItem?.let { item ->
                        onCollectHourClick?.invoke(item)
                    }
                }
                btNavigationSchedule.setOnClickListener {
                    currentItem?.let { item ->
                        onUpdateClick?.invoke(item)
                    }
                }

                conventionStatusDetails.setOnClickListener {
                    currentItem?.let { item ->
                        onDetailClicked?.invoke(item)
                    }
                }

                howToPrepare.setOnClickListener {
                    currentItem?.let { item ->
                        onProceduresClick?.invoke(item)
                    }
                }
                btnAction.setOnClickListener {
                    // Taps reach onActionClick only while bindNextSteps has left the button
                    // enabled.
                    if(btnAction.isEnabled){
                        currentItem?.let { item ->
                            onActionClick?.invoke(item)
                        }
                    }
                }

            }
        }

        fun sendTagShowMoreClick(context: Context) {
            AppAnalytics.getInstance(context).addEvent("free_show_more_click").track()
        }

        fun sendTagShowLessClick(context: Context) {
            AppAnalytics.getInstance(context).addEvent("free_show_less_click").track()
        }

        /**
         * A blank start date shows the request-procedures label instead of a formatted date.
         */
        fun bindTopHeader(schedule: ScheduleFreeDemandWrapper) {
            schedule.scheduleStartDate.apply {
                if (isNotBlank()) {
                    binding.tvRequestExamDate.text = formatDateTime()
                } else {
                    binding.tvRequestExamDate.text = binding.tvRequestExamDate.context.getString(
                        R.string.label_request_procedures
                    )
                }
            }
        }

        fun bindLocale(item: ScheduleFreeDemandWrapper) {
            // The location block appears if either a point-of-care name or a non-blank address
            // exists. Example: a name with a blank address shows the title, an empty info line and
            // a hidden navigation button.
            val hasLocale =
                item.pointOfCare?.name != null || item.address.isNotBlank()
            val isAddressBlank = item.address.isBlank()
            with(binding) {
                btNavigationSchedule.visibility = if (!isAddressBlank && isCardExpanded) View.VISIBLE else View.GONE

                if (hasLocale) {
                    tvLocation.visibility = View.VISIBLE
                    tvLocationTitle.visibility = View.VISIBLE
                    tvLocationInfo.visibility = View.VISIBLE
                    dividerOne.visibility = View.VISIBLE
                    tvLocationTitle.text = item.pointOfCare?.name
                    tvLocationInfo.text = item.address
                } else {
                    binding.tvLocation.visibility = View.GONE
                    binding.tvLocationTitle.visibility = View.GONE
                    binding.tvLocationInfo.visibility = View.GONE
                    binding.dividerOne.visibility = View.GONE
                }
            }
        }

        fun bindProcedures(schedule: ScheduleFreeDemandWrapper) {
            with(binding) {
                // The title is formatted with the full product count. The list below shows at most
                // MAX_EXAMS_SHOW of those products.
                tvExamsProcedures.text =
                    tvExamsProcedures.context.getString(
                        R.string.exams_title,
                        schedule.products.size
                    )

                val itemForShow = schedule.products.toBulletList(
                    context = tvExamsProcedures.context,
                    maxItemsToShow = MAX_EXAMS_SHOW
                )

                tvExamsListProcedures.text = itemForShow
            }
        }

        fun bindNextSteps(item: ScheduleFreeDemandWrapper) {
            // Keeps only CHECK_IN, ATTENDANCE_CONFIRMATION and TOTEM steps for display. The result
            // is null when the item has no step or no next steps.
            val formatted = item.scheduleStep
                ?.nextSteps
                ?.filter {
                    it.stepType == "CHECK_IN" ||
                    it.stepType == "ATTENDANCE_CONFIRMATION" ||
                    it.stepType == "TOTEM"
                }

            with(binding) {

                val nextSteps = item.scheduleStep?.nextSteps

                // Reset before scanning because holders are reused: without this, a previous
                // card's enabled state or totem label would carry over.
                btnAction.isEnabled = false
                btnAction.text = defaultActionText

                if (!nextSteps.isNullOrEmpty()) {

                    // Steps can only enable the button, never disable it. A CHECK_IN step enables
                    // it when its status is AVAILABLE_FREE_DEMAND. A TOTEM step enables it and
                    // switches the label when its status is AVAILABLE. Example: an unavailable
                    // CHECK_IN followed by an AVAILABLE TOTEM ends enabled with the totem text.
                    for(nextStepItem in nextSteps){
                        if(nextStepItem.stepType == "CHECK_IN"){

                            if(nextStepItem.stepStatus == "AVAILABLE_FREE_DEMAND"){
                                btnAction.isEnabled = true
                            }
                        }else if (nextStepItem.stepType == "TOTEM"){
                            if(nextStepItem.stepStatus == "AVAILABLE") {
                                btnAction.text = btnAction.context.getString(R.string.do_totem_button_text)
                                btnAction.isEnabled = true
                            }
                        }
                    }

                    // A new StepAdapter and layout manager are created on every bind. Tooltip taps
                    // pass the step along with this card's start date.
                    item.scheduleStep?.nextStepsFormatted(formatted)?.let { formatterSteps ->
                        val adapter = StepAdapter { step, stepStatus ->
                            onTooltipTap?.invoke(step, stepStatus, item.scheduleStartDate)
                        }
                        adapter.submitList(formatterSteps)
                        recyclerSteps.adapter = adapter
                        recyclerSteps.layoutManager =
                            LinearLayoutManager(recyclerSteps.context)
                    }

                    // With steps present, the header and list follow the holder's expansion flag.
                    if(isCardExpanded){
                        recyclerSteps.visibility = View.VISIBLE
                        tvNextSteps.visibility = View.VISIBLE
                    }else{
                        recyclerSteps.visibility = View.GONE
                        tvNextSteps.visibility = View.GONE
                    }

                } else {
                    // With no next steps, both views stay hidden whatever the expansion state.
                    recyclerSteps.visibility = View.GONE
                    tvNextSteps.visibility = View.GONE
                }

            }

        }
    }
}
