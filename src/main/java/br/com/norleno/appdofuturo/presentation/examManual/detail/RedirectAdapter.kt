/*
 * Shows a fixed list of redirect components as buttons. It inflates `item_button_list` for each
 * row, binds the row's text and position, and forwards taps to the listener along with that row's
 * component.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemButtonListBinding
import br.com.norleno.appdofuturo.domain.RedirectComponent

class RedirectAdapter(
    private val redirectComponents: List<RedirectComponent>,
    private val listener: RedirectListener
) : RecyclerView.Adapter<RedirectAdapter.RedirectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedirectViewHolder {
        val binding: ItemButtonListBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_button_list,
                parent,
                false
            )
        return RedirectViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return redirectComponents.size
    }

    override fun onBindViewHolder(holder: RedirectViewHolder, position: Int) {
        holder.bind(redirectComponents[position], position)
    }

    /**
     * An inner class so that `bind` can read the adapter's `redirectComponents` size when
     * computing `isLast`.
     */
    inner class RedirectViewHolder(val binding: ItemButtonListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(button: RedirectComponent, itemPosition: Int) {
            binding.run {
                buttonText = button.buttonText
                // True only on the final row of a list with at least two items; for example, size
                // 3 marks position 2, while a one-item list marks no row.
                isLast = (redirectComponents.size - 1 == itemPosition) && redirectComponents.size > 1

                // Both buttons forward the same component, so whichever one the layout shows, the
                // listener receives the same value.
                btFirst.setOnClickListener {
                    listener.onButtonClicked(button)
                }

                btSecond.setOnClickListener {
                    listener.onButtonClicked(button)
                }
            }
        }
    }
}
