/*
 * Shows a list of ExamManual entries in a RecyclerView. It inflates one data-bound row per item
 * and hands each row to ExamManualHolder, together with the shared home-care flag. A tap on a row
 * reports the item at that row's position to the listener. Rows come from the items list on every
 * bind, so that list is the only source of what appears.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.ManualExamItemListBinding
import br.com.norleno.appdofuturo.domain.ExamManual

import java.util.ArrayList

class ExamManualAdapter(
    val items: ArrayList<ExamManual>,
    val context: Context,
    val firebaseRepository: FirebaseRepository,
    val examManualShowHomeCare: Boolean = false,
    val listener: ExamManualFragmentListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ManualExamItemListBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.manual_exam_item_list,
                parent, false
            )
        return ExamManualHolder(binding, firebaseRepository)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ExamManualHolder. Adding
        // another view type would need a check here first.
        val examManualHolder = holder as ExamManualHolder
        val examManual = items[position]
        examManualHolder.bind(examManual, context, examManualShowHomeCare)

        holder.itemView.setOnClickListener {
            // The item is looked up at tap time, using the position captured when the row was
            // bound, rather than the examManual value read above.
            listener.selectExamManual(items[position])
        }
    }

}
