/*
 * Shows a fixed list of exams in a RecyclerView, with one inflated row per exam whose only text is
 * the exam name. The adapter reads the list when it binds a row and never changes it.
 */
package br.com.norleno.minhaagenda.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.databinding.ItemNewExamBinding
import br.com.norleno.minhaagenda.domain.Exam

/** The procedures of a schedule's details, one row each. */
class NewExamAdapter(private val exams: List<Exam>) :
    RecyclerView.Adapter<NewExamAdapter.ExamViewHolder>() {

    class ExamViewHolder(val binding: ItemNewExamBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ExamViewHolder(ItemNewExamBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ExamViewHolder, position: Int) {
        /**
         * position is always within 0 until exams.size, the range that getItemCount reports.
         */
        holder.binding.tvExamName.text = exams[position].examName
    }

    override fun getItemCount() = exams.size
}
