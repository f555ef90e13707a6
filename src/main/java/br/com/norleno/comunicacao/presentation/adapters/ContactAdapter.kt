/*
 * Shows ClientContact items in a RecyclerView as numbered rows and reports taps to
 * ContactListListener. A row with a phone shows the formatted area code and number, with a
 * description of its communication type below it. Any other row shows only the email.
 */
package br.com.norleno.comunicacao.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.comunicacao.commons.ContactUtils
import br.com.norleno.comunicacao.commons.Formatter
import br.com.norleno.comunicacao.databinding.ItemSelectionContactListBinding
import br.com.norleno.comunicacao.domain.ClientContact

class ContactAdapter(
    private var contacts: List<ClientContact>,
    private val contactListListener: ContactListListener
) : RecyclerView.Adapter<ContactAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSelectionContactListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed on only so the row can display its number.
        holder.bind(contacts[position], position, contactListListener)
    }

    override fun getItemCount(): Int = contacts.size

    inner class ViewHolder(
        private val binding: ItemSelectionContactListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            contact: ClientContact,
            position: Int,
            contactListListener: ContactListListener
        ) = with(binding){
            // Numbering starts at one, so position 0 shows "1.".
            tvCounter.text = (position + 1).toString() + "."

            // A non-null phone makes this a phone row, even if an email is also present.
            if (contact.phone != null){

                // Joins the area code and number, for example 11 and "987654321" into
                // "11987654321", before formatting. If Formatter throws, the unformatted joined
                // string is shown.
                tvContactPrimary.text = try {
                    Formatter.PHONE.format(contact.ddd.toString() + contact.phone)
                } catch (e: Exception) {
                    contact.ddd.toString() + contact.phone
                }

                tvContactSecondary.text = ContactUtils.getDescription(contact.communicationTypeId)
                tvContactSecondary.visibility = View.VISIBLE
            } else {

                tvContactPrimary.text = contact.email
                // GONE rather than INVISIBLE, so email rows take no space for the second line.
                tvContactSecondary.visibility = View.GONE
            }

            // Each bind sets a new listener, so a recycled view reports the contact it currently
            // shows.
            root.setOnClickListener {
                contactListListener.onContactItemClicked(contact)
            }
        }
    }

    interface ContactListListener {
        fun onContactItemClicked(contact: ClientContact)
    }

}
