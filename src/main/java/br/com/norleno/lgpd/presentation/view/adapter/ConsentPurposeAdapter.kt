/*
 * A nested list adapter that binds each purpose of one consent group to a holder. It hands the
 * holder both the group's position and the purpose's own position, so a tap reaches the shared
 * listener as a pair of indices. The purpose list is read by index on every bind, so its size must
 * stay fixed while it is shown.
 */
package br.com.norleno.lgpd.presentation.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.lgpd.databinding.RecyclerConsentPurposeBinding
import br.com.norleno.lgpd.domain.ConsentPurpose
import br.com.norleno.lgpd.presentation.view.holder.ConsentPurposeHolder

/**
 * The purposes of the group at [consentGroupPosition], one check box each.
 */
class ConsentPurposeAdapter(
    private val consentPurposes: List<ConsentPurpose>,
    private val consentGroupPosition: Int,
    private val listener: ConsentListener
) : RecyclerView.Adapter<ConsentPurposeHolder>() {

    /**
     * The two positions locate the tapped purpose: first the group row, then the purpose inside
     * that group.
     */
    interface ConsentListener {
        fun onConsentClicked(isConsentChecked: Boolean, consentGroupPosition: Int, consentPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentPurposeHolder {
        val binding = RecyclerConsentPurposeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ConsentPurposeHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: ConsentPurposeHolder, position: Int) {
        // The purpose's position is the adapter position, counted within this one group.
        holder.bind(consentPurposes[position], holder.itemView.context, consentGroupPosition, position)
    }

    override fun getItemCount() = consentPurposes.size
}
