/*
 * Binds one consent purpose row, putting its description and current option into the binding's
 * text and checked variables. It reports checkbox changes to ConsentListener together with the
 * group and consent indices it was given.
 */
package br.com.norleno.lgpd.presentation.view.holder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.lgpd.databinding.RecyclerConsentPurposeBinding
import br.com.norleno.lgpd.domain.ConsentPurpose
import br.com.norleno.lgpd.presentation.view.adapter.ConsentPurposeAdapter

class ConsentPurposeHolder(
    val binding: RecyclerConsentPurposeBinding,
    val listener: ConsentPurposeAdapter.ConsentListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        consentPurpose: ConsentPurpose,
        context: Context,
        consentGroupPosition: Int,
        consentPosition: Int
    ) {
        binding.apply {
            text = consentPurpose.consentDescription
            checked = consentPurpose.consentOption
            // Replaced on each bind so a recycled row reports the indices of its current item
            // rather than those of an earlier one.
            binding.cbAccept.setOnCheckedChangeListener { _, isChecked ->
                listener.onConsentClicked(isChecked, consentGroupPosition, consentPosition)
            }
        }
    }
}
