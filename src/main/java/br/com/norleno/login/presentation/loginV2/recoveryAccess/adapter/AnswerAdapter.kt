/*
 * Binds a fixed list of Answer items into rows that allow a single selection. Tapping a row
 * reports its Answer to the listener, stores that row's position in selectedPos and redraws every
 * row. Each bind then picks the selected or unselected background and check icon by comparing its
 * own position with selectedPos.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.login.R
import br.com.norleno.login.databinding.ItemAnswerBinding
import br.com.norleno.login.domain.response.Answer

class AnswerAdapter(
    private val answers: List<Answer>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder>() {

    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted until the first tap.
     */
    private var selectedPos: Int = RecyclerView.NO_POSITION

    class AnswerViewHolder(val binding: ItemAnswerBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val binding =
            ItemAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AnswerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val answer = answers[position]
        val context = holder.binding.root.context

        holder.binding.tvAnswer.text = answer.answer

        // The listener captures position at bind time; notifyDataSetChanged rebinds all rows, so
        // tapping row 2 after row 0 redraws row 0 unselected and row 2 selected.
        holder.binding.root.setOnClickListener {
            itemClickListener.onItemClicked(answer)
            selectedPos = position
            notifyDataSetChanged()
        }
        // Both branches set the background and the icon explicitly, so a recycled row never keeps
        // the look of its previous item.
        if (selectedPos == position) {
            holder.binding.root.background =
                ContextCompat.getDrawable(context, R.drawable.recycler_item_selected);
        } else {
            holder.binding.root.background =
                ContextCompat.getDrawable(context, R.drawable.recycler_item);
        }
        if (selectedPos == position) {
            holder.binding.iconSelected.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_check_circle
                )
            )
        } else {
            holder.binding.iconSelected.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_uncheck_circle
                )
            )
        }

    }

    override fun getItemCount(): Int {
        return answers.size
    }

}
