/*
 * Lists address suggestions as rows with a primary and a secondary line and passes the tapped
 * AddressPrediction to the listener. The adapter keeps the mutable list it was given and changes
 * it in place.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.login.databinding.ItemAddressV2Binding
import br.com.norleno.login.domain.AddressPrediction

/**
 * The suggested addresses; a tap picks one.
 */
class AddressAdapterV2(
    private val addresses: MutableList<AddressPrediction>,
    private val listener: OnAddressItemClickListener
) : RecyclerView.Adapter<AddressAdapterV2.ViewHolder>() {

    interface OnAddressItemClickListener {
        fun onItemClicked(address: AddressPrediction)
    }

    class ViewHolder(val binding: ItemAddressV2Binding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Clears before adding, so the new list replaces the old one, and the whole list is redrawn.
     * Passing the adapter's own list would empty it, because the clear runs first and leaves
     * nothing to add.
     */
    fun updateItemList(list: List<AddressPrediction>) {
        addresses.clear()
        addresses.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemAddressV2Binding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]
        holder.binding.tvAddressPrimary.text = address.addressPrimary
        holder.binding.tvAddressSecondary.text = address.addressSecondary
        // Set again on each bind, so a recycled row reports its current address.
        holder.binding.root.setOnClickListener { listener.onItemClicked(address) }
    }

    override fun getItemCount() = addresses.size
}
