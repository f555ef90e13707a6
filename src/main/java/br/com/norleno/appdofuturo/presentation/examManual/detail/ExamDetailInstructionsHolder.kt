/*
 * Binds one collapsible instruction section in a RecyclerView row: its title, collapsed state,
 * arrow icon and an optional divider. Each bind builds a nested ExamDetailInstructionItemAdapter
 * for the section's instructions and units. The row's clicks and the nested adapter's callbacks
 * are all forwarded to a nullable InstructionListener, so a null listener makes them no-ops.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemInstructionListBinding
import br.com.norleno.appdofuturo.domain.ExamInstructions

class ExamDetailInstructionsHolder(val binding: ItemInstructionListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private var adapterInstruction: ExamDetailInstructionItemAdapter? = null

    fun bind(
        examInstructions: ExamInstructions,
        context: Context,
        position: Int,
        size: Int,
        listener: InstructionListener?
    ) {
        binding.title = examInstructions.title
        binding.isCollapsed = examInstructions.isCollapsed
        // A divider appears only on the last row when it is collapsed. For example, size 3 at
        // position 2 gives true, while position 1 gives false.
        binding.hasDivider =
            position == size - 1 && examInstructions.isCollapsed

        if (examInstructions.isCollapsed)
            binding.ivArrow.setImageResource(R.drawable.ic_arrow_up_faq)
        else binding.ivArrow.setImageResource(R.drawable.ic_arrow_down_faq)

        binding.itemView.setOnClickListener {
            // The position captured at bind time is passed along with the section, so the listener
            // can tell which row to toggle.
            listener?.onInstructionClicked(examInstructions, position)
        }

        // A new adapter replaces the previous one on every bind. "See all" forwards only when the
        // section's units are non-null.
        adapterInstruction =
            ExamDetailInstructionItemAdapter(
                listInstructions = examInstructions.instructionList,
                unitsList = examInstructions.units,
                onClickSeeAllUnits = {
                    examInstructions.units?.let { units ->
                        listener?.onSeeAllUnitsClicked(units)
                    }
                },
                listenerOnAdd = { id ->
                    listener?.onSeeUnitDetailClicked(id)
                },
                listenerOnMap = { latitude, longitude, unitName ->
                    listener?.onUnitMapClicked(latitude, longitude, unitName)
                }
            )
        binding.rvContent.apply {
            adapter = adapterInstruction
            layoutManager = LinearLayoutManager(context)
        }
    }
}
