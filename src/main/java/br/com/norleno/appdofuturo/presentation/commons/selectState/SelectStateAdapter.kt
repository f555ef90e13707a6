/*
 * Shows a list of RegionalBrands as radio-button rows and reports the tapped brand to
 * SelectStateListener. Each holder is inflated from item_select_state through data binding.
 * onBindViewHolder first detaches the old check listener, then lets the holder set the separator
 * and check state from regional, and then attaches a listener for this row.
 */
package br.com.norleno.appdofuturo.presentation.commons.selectState

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemSelectStateBinding
import br.com.norleno.core.model.RegionalBrands

class SelectStateAdapter(
    val context: Context,
    val items: List<RegionalBrands>,
    val listener: SelectStateListener,
    val regional: RegionalBrands?,

    ) : RecyclerView.Adapter<SelectStateHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectStateHolder {
        val binding = DataBindingUtil.inflate<ItemSelectStateBinding>(
            LayoutInflater.from(context),
            R.layout.item_select_state,
            parent,
            false,
        )
        return SelectStateHolder(
            binding
        )
    }

    override fun onBindViewHolder(holder: SelectStateHolder, position: Int) {
        // A recycled holder still carries the previous position's listener; drop it before bind() changes the check state
        holder.binding.rbState.setOnCheckedChangeListener(null)
        holder.bind(items[position], position, regional)

        // This fires on any check change, whether checked or unchecked, and passes the item at the
        // position captured during this bind.
        holder.binding.rbState.setOnCheckedChangeListener { _, _ ->
            listener.selectState(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
