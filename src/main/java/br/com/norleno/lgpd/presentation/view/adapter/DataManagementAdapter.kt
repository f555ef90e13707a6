/*
 * The outer list of the data-management screen. Each row is a consent group, and its title and
 * purposes are bound into a nested RecyclerView. The row position is passed down so that a purpose
 * tap reaches the listener as group and purpose indices.
 */
package br.com.norleno.lgpd.presentation.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.lgpd.databinding.RecyclerConsentGroupBinding
import br.com.norleno.lgpd.domain.ConsentGroup

/**
 * One row a consent group: its title and the list of its purposes.
 */
class DataManagementAdapter(
    private val consentGroups: List<ConsentGroup>,
    private val context: Context,
    private val listener: ConsentPurposeAdapter.ConsentListener
) : RecyclerView.Adapter<DataManagementAdapter.ViewHolder>() {

    class ViewHolder(val binding: RecyclerConsentGroupBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(RecyclerConsentGroupBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = consentGroups[position]
        /**
         * A null title is shown as an empty string.
         */
        holder.binding.tvGroupTitle.text = group.title.orEmpty()
        holder.binding.rvConsentPurposes.layoutManager = LinearLayoutManager(context)
        /**
         * A new layout manager and a new adapter are set on every bind, so a recycled row never
         * keeps the previous group's purposes.
         */
        holder.binding.rvConsentPurposes.adapter = ConsentPurposeAdapter(group.consentPurposes, position, listener)
    }

    override fun getItemCount() = consentGroups.size
}
