/*
 * Fills one state row: it hides the separator on the first row, shows the state name and checks
 * the radio button only for the selected brand.
 */
package br.com.norleno.appdofuturo.presentation.commons.selectState

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemSelectStateBinding
import br.com.norleno.core.model.RegionalBrands

class SelectStateHolder(val binding: ItemSelectStateBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(brand: RegionalBrands, position: Int, regional: RegionalBrands?) {
        if (position == 0) {
            binding.llcSeparator.visibility = View.GONE
        } else {
            binding.llcSeparator.visibility = View.VISIBLE
        }

        binding.state = brand.state?.stateName

        // This compares with RegionalBrands' equals, so a null regional leaves every row
        // unchecked.
        if (regional == brand) {
            binding.rbState.isChecked = true
        } else {
            binding.rbState.isChecked = false
        }
    }
}
