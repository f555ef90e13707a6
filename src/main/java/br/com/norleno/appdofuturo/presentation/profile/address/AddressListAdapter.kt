/*
 * Shows a list of client addresses in a RecyclerView. Each row is inflated from a data-binding
 * layout and filled by the view holder from one ClientAddress. The row's options icon reports that
 * address back through the listener. The list is read as given, and nothing here changes it.
 */
package br.com.norleno.appdofuturo.presentation.profile.address

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemAddressListBinding
import br.com.norleno.appdofuturo.domain.ClientAddress
import br.com.norleno.core.utils.capitalizeWords
import dagger.hilt.android.qualifiers.ApplicationContext

class AddressListAdapter(
    @ApplicationContext private val context: Context,
    private val addresses: List<ClientAddress>,
    private val addressListListener: AddressListListener
) : RecyclerView.Adapter<AddressListAdapter.ViewHolder>() {

    interface AddressListListener {
        fun onAddressItemClicked(address: ClientAddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = DataBindingUtil.inflate<ItemAddressListBinding>(
            LayoutInflater.from(context),
            R.layout.item_address_list,
            parent,
            false
        )
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are numbered from one, so the address at position 0 is shown as "1.".
        holder.bind(addresses[position], position + 1, addressListListener)
    }

    override fun getItemCount() = addresses.size

    class ViewHolder(val binding: ItemAddressListBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            clientAddress: ClientAddress,
            position: Int,
            addressListListener: AddressListListener
        ) {
            binding.position = "$position."
            // The street is capitalized and followed by a comma and a space, and a null street
            // leaves only the number in the primary line.
            binding.addressPrimary = (clientAddress.address?.capitalizeWords()?.let { "$it, " } ?: "") + clientAddress.addressNumber
            binding.addressSecondary = clientAddress.neighborhood?.capitalizeWords()

            // Only the options icon, not the whole row, triggers the listener, and it passes the
            // address bound to this row.
            binding.ivAddressOptions.setOnClickListener {
                addressListListener.onAddressItemClicked(clientAddress)
            }
        }
    }
}
