/*
 * Shows a Phones entry's number in one RecyclerView row of the call list through data binding.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.RecyclerActionCallBinding
import br.com.norleno.appdofuturo.domain.Phones

/** A row of the call-centre list: the phone number. */
class ActionCallHolder(private val binding: RecyclerActionCallBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(phones: Phones, context: Context, position: Int) {
        binding.phone = phones.number
        // Applies the binding now, so the row is measured with the new number instead of waiting
        // for the next frame.
        binding.executePendingBindings()
    }
}
