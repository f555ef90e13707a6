/*
 * Holds one recycler row and shows a string in it with capitalizeWords applied.
 */
package br.com.norleno.appdofuturo.presentation.commons.collapseString

import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.RecyclerCollapseStringBinding
import br.com.norleno.core.utils.capitalizeWords

class CollapseStringHolder(val binding: RecyclerCollapseStringBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(newText: String) {
        // Setting the binding variable lets the layout render the converted text.
        binding.text = newText.capitalizeWords()
    }
}
