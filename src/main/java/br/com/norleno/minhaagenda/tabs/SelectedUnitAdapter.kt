/*
 * Lists point-of-care units, each with a radio selector, and keeps a single selection tracked by
 * adapter position. Picking a row updates the selection, rebinds the old and new rows, and reports
 * the chosen unit through onActionClick.
 */
package br.com.norleno.minhaagenda.tabs

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.minhaagenda.databinding.ItemSelectUnitBinding
import br.com.norleno.minhaagenda.domain.PointOfCareIdItem
import br.com.norleno.minhaagenda.extensions.cleanText

class SelectedUnitAdapter(
    private var pointOfCare: ArrayList<PointOfCareIdItem>,
    val onActionClick: (item: PointOfCareIdItem) -> Unit
) : RecyclerView.Adapter<SelectedUnitAdapter.ViewHolder>() {

    /**
     * Starts at NO_POSITION, so no radio is checked until the user taps one.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    inner class ViewHolder(itemBinding: ItemSelectUnitBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private var binding: ItemSelectUnitBinding = itemBinding

        fun binding(pointOfCare: PointOfCareIdItem, position: Int) {
            with(binding) {
                tvLocalName.text = pointOfCare.name.cleanText()
                tvAddress.text = pointOfCare.address
                tvLocationValue.text = pointOfCare.distance
                rdUnitSelector.apply {
                    // The checked state is recomputed from selectedPosition on every bind, so a
                    // reused row never keeps another row's check.
                    isChecked = selectedPosition == position
                    setOnClickListener {
                        // Tapping the row that is already selected does nothing. Example: with row
                        // 2 selected, tapping row 5 rebinds rows 2 and 5, so only 5 shows as
                        // checked, and then reports row 5's unit.
                        if (selectedPosition != position) {
                            val previousPosition = selectedPosition
                            selectedPosition = position
                            notifyItemChanged(previousPosition)
                            notifyItemChanged(position)
                            onActionClick(pointOfCare)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding =
            ItemSelectUnitBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The bind-time position is captured by the click listener and used as the selection key.
        holder.binding(pointOfCare[position], position)

    }

    override fun getItemCount(): Int = pointOfCare.size
}
