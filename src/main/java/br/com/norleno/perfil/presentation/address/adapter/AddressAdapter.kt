/*
 * Shows address predictions in a RecyclerView, styles each row by whether it has a place id, and
 * passes taps to the listener. updateItemList and clearItemList both replace the contents of the
 * mutable list given to the constructor and then add one fixed trailing row, so after either call
 * the adapter holds at least one item.
 */
package br.com.norleno.perfil.presentation.address.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.ProfileItemAddressBinding
import br.com.norleno.perfil.domain.AddressPrediction

class AddressAdapter(
    private val addresses: MutableList<AddressPrediction>,
    private val context: Context?,
    private val itemClickListener: OnAddressItemClickListener,
) :
    RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    class AddressViewHolder(val binding: ProfileItemAddressBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val binding = ProfileItemAddressBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return AddressViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = addresses[position]
        val binding = holder.binding

        binding.tvAddressPrimary.text = item.addressPrimary
        binding.tvAddressSecondary.text = item.addressSecondary

        context?.apply {
            // Rows are recycled, so both branches set typeface, color, alignment and background;
            // without that a row would keep the styling of whatever item it last showed.
            if (item.placeId.isEmpty() && !item.isMyLocation) { // manual entry option
                binding.tvAddressPrimary.typeface =
                    ResourcesCompat.getFont(this, R.font.signika_bold)
                binding.tvAddressPrimary.setTextColor(getColor(R.color.primaryPure))
                binding.tvAddressPrimary.textAlignment = View.TEXT_ALIGNMENT_CENTER
                // Removing the background leaves this row without the item drawable that the other
                // rows get.
                binding.clItem.background = null
            } else {
                binding.tvAddressPrimary.typeface =
                    ResourcesCompat.getFont(this, R.font.signika_regular)
                binding.tvAddressPrimary.setTextColor(getColor(R.color.neutralGray))
                binding.tvAddressPrimary.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                binding.clItem.background =
                    ContextCompat.getDrawable(this, R.drawable.recycler_item_address)
            }
        }

        // The listener is set again on every bind and captures this position's item, so a tap
        // reports the item currently shown.
        binding.root.setOnClickListener {
            itemClickListener.onItemClicked(item)
            // Rebinds every visible row after the listener runs, so any change the listener made
            // to the list appears on screen.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = addresses.size


    /**
     * The list passed in is appended in order before the fixed trailing row, so three predictions
     * give getItemCount() of 4. The constructor's list is changed in place.
     */
    fun updateItemList(updatedList: List<AddressPrediction>) {
        addresses.clear()
        addresses.addAll(updatedList)
        addresses.add(
            AddressPrediction(
                addressPrimary = NOT_FOUND_TITLE,
                addressSecondary = NOT_FOUND_SUBTITLE
            )
        )
        notifyDataSetChanged()
    }


    /**
     * An empty result still leaves one row, the fixed trailing row, so the list is never shown
     * empty.
     */
    fun clearItemList() {
        addresses.clear()
        addresses.add(
            AddressPrediction(
                addressPrimary = NOT_FOUND_TITLE,
                addressSecondary = NOT_FOUND_SUBTITLE
            )
        )
        notifyDataSetChanged()
    }

    companion object {

        const val NOT_FOUND_TITLE = "Preencher dados manualmente"

        const val NOT_FOUND_SUBTITLE = ""

    }


}
