/*
 * Binds each exam instruction to a row inflated with the context given to the adapter. Each holder
 * receives the item, its position, the list size and the shared listener.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemInstructionListBinding
import br.com.norleno.appdofuturo.domain.ExamInstructions

/** The instructions of an exam, each one collapsible. */
class ExamDetailInstructionsAdapter(
    private val list: List<ExamInstructions>,
    private val context: Context,
    private val listener: InstructionListener
) : RecyclerView.Adapter<ExamDetailInstructionsHolder>() {

    /**
     * Inflates with the adapter's own context rather than the parent view's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExamDetailInstructionsHolder(
        DataBindingUtil.inflate<ItemInstructionListBinding>(
            LayoutInflater.from(context), R.layout.item_instruction_list, parent, false
        )
    )

    override fun onBindViewHolder(holder: ExamDetailInstructionsHolder, position: Int) {
        holder.bind(list[position], context, position, list.size, listener)
    }

    override fun getItemCount() = list.size
}
