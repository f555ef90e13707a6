/*
 * Shows a schedule's steps in a RecyclerView. Lists are submitted through ListAdapter, and
 * DiffUtil matches rows by step type. Each row's holder turns the step's type and status into
 * string resources. A click on a row's info icon is passed, with that row's type and status, to
 * the callback given at construction, so the host decides what to show.
 */
package br.com.norleno.minhaagenda.checkin.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ItemScheduleStepBinding
import br.com.norleno.minhaagenda.domain.StepItem
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType

/**
 * The next steps of a schedule (check-in, attendance confirmation, totem, professional on the
 * way), each with its status; the info icon calls [onTooltipClicked].
 */
class StepAdapter(
    private val onTooltipClicked: (StepType, StepStatus) -> Unit
) : ListAdapter<StepItem, StepAdapter.StepViewHolder>(DIFF_CALLBACK) {

    /**
     * Inner so that bind can reach the adapter's onTooltipClicked. The click listener is set again
     * on every bind, so a recycled row reports the item it shows now, not the one it showed
     * before.
     */
    inner class StepViewHolder(private val binding: ItemScheduleStepBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: StepItem) {
            val context = binding.root.context
            binding.tvStepTitle.text = context.getString(
                when (item.stepType) {
                    StepType.CHECK_IN -> R.string.step_check_in
                    StepType.ATTENDANCE_CONFIRMATION -> R.string.step_attendance_confirmation
                    StepType.TOTEM -> R.string.step_totem
                    StepType.PROFESSIONAL_ON_ROUTE -> R.string.step_professional_on_route
                }
            )
            binding.tvStepStatus.text = context.getString(
                when (item.stepStatus) {
                    StepStatus.DONE -> R.string.step_status_done
                    StepStatus.EXPIRED -> R.string.step_status_expired
                    // AVAILABLE and AVAILABLE_FREE_DEMAND share one label, and any status not
                    // listed here falls to the else branch and reads as unavailable.
                    StepStatus.AVAILABLE, StepStatus.AVAILABLE_FREE_DEMAND -> R.string.step_status_available
                    StepStatus.AVAILABLE_SOON -> R.string.step_status_available_soon
                    else -> R.string.step_status_unavailable
                }
            )
            binding.ivStepTooltip.setOnClickListener { onTooltipClicked(item.stepType, item.stepStatus) }
            // The icon is hidden only for plain AVAILABLE. AVAILABLE_FREE_DEMAND has the same
            // label but still shows the icon and can reach the callback.
            binding.ivStepTooltip.visibility =
                if (item.stepStatus == StepStatus.AVAILABLE) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StepViewHolder(
        ItemScheduleStepBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) = holder.bind(getItem(position))

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StepItem>() {
            // Identity is the step type alone, so a status change on the same type is a content
            // change. areContentsTheSame finds it through data-class equality, and it is animated
            // as an update in place rather than a remove and insert.
            override fun areItemsTheSame(oldItem: StepItem, newItem: StepItem) =
                oldItem.stepType == newItem.stepType

            override fun areContentsTheSame(oldItem: StepItem, newItem: StepItem) = oldItem == newItem
        }
    }
}
