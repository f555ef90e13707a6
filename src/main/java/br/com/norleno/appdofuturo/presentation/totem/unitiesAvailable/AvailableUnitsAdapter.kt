/*
 * Shows the available units as a list of rows with name, address, distance and a radio button,
 * letting ListAdapter compute row changes by diffing each submitted list. Clicking a row or its
 * radio passes that row's item to the callback given to the constructor. The adapter keeps no
 * selection of its own: the radio reflects the item's selected flag, so it only changes when a
 * list with updated flags is submitted.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.UnitsAvailableItemBinding
import br.com.norleno.appdofuturo.domain.UnitsAvailableResponse

class AvailableUnitsAdapter(
    private val onItemSelected: (UnitsAvailableResponse) -> Unit,
) : ListAdapter<UnitsAvailableResponse, AvailableUnitsAdapter.UnitsAvailableViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by pointOfCareId, and a matched row is re-bound only when one of the
         * four shown fields differs. A change to selected alone therefore re-binds the row and
         * updates its radio, while changes to other fields do not.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UnitsAvailableResponse>() {
            override fun areItemsTheSame(
                oldItem: UnitsAvailableResponse,
                newItem: UnitsAvailableResponse,
            ) = oldItem.pointOfCareId == newItem.pointOfCareId

            override fun areContentsTheSame(
                oldItem: UnitsAvailableResponse,
                newItem: UnitsAvailableResponse,
            ) = oldItem.name == newItem.name
                && oldItem.address == newItem.address
                && oldItem.distance == newItem.distance
                && oldItem.selected == newItem.selected
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): UnitsAvailableViewHolder {
        val binding = UnitsAvailableItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return UnitsAvailableViewHolder(binding, onItemSelected)
    }

    override fun onBindViewHolder(
        holder: UnitsAvailableViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        // The radio state comes from the item itself, not from adapter position or any stored
        // index.
        holder.bind(item, item.selected)
    }

    inner class UnitsAvailableViewHolder(
        private val binding: UnitsAvailableItemBinding,
        private val onItemSelected: (UnitsAvailableResponse) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(unitsAvailable: UnitsAvailableResponse, isSelected: Boolean) {
            binding.title.text = unitsAvailable.name
            binding.subtitle.text = unitsAvailable.address
            binding.iconTextHelper.text = unitsAvailable.distance

            binding.radioPointOfCare.isChecked = isSelected

            // Both listeners are set again on every bind, so a recycled holder always reports the
            // item it currently shows rather than the one it was created for.
            binding.root.setOnClickListener { onItemSelected(unitsAvailable) }
            binding.radioPointOfCare.setOnClickListener { onItemSelected(unitsAvailable) }
        }
    }
}
