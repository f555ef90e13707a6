/*
 * Lists the exams of a schedule in a RecyclerView, one text row per exam. Each row is a TextView
 * built in code with no layout file.
 */
package br.com.norleno.minhaagenda.common.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.domain.Exam

/** The exams of a schedule to cancel, one bullet line each. */
class AutoCancellationBottomSheetAdapter(private val exams: List<Exam>) :
    RecyclerView.Adapter<AutoCancellationBottomSheetAdapter.ExamViewHolder>() {

    class ExamViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamViewHolder {
        val textView = TextView(parent.context).apply {
            // RecyclerView.LayoutParams makes the row fill the list's width and wrap its text
            // height.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            TextViewCompat.setTextAppearance(this, android.R.style.TextAppearance_Material_Body1)
        }
        return ExamViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ExamViewHolder, position: Int) {
        val context = holder.textView.context
        // Each row reads as the bullet string, a space, then examName, taken by position from the
        // list given at construction. That list is not changed here, so getItemCount stays in step
        // with it.
        holder.textView.text = "${context.getString(R.string.bullet)} ${exams[position].examName}"
    }

    override fun getItemCount() = exams.size
}
