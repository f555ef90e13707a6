/*
 * Shows the user's contacts, one row each. A contact with no e-mail is shown as a phone "(ddd)
 * phone"; otherwise its e-mail is shown. A tap passes the contact, whether it is a phone and its
 * current position to the listener. removeItemById edits the same list the adapter was built with
 * and animates the removal.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemContactListBinding
import br.com.norleno.appdofuturo.domain.ClientContact

/** The user's phones or e-mails; a tap opens the contact's options. */
class ContactListAdapter(
    private val context: Context,
    val list: ArrayList<ClientContact>,
    private val listener: ContactListListener
) : RecyclerView.Adapter<ContactListAdapter.ContactHolder>() {

    interface ContactListListener {
        fun onContactItemClicked(contact: ClientContact, isPhone: Boolean, position: Int)
    }

    /**
     * Removes only the first contact with that id; an unknown id changes nothing.
     */
    fun removeItemById(id: Int) {
        val index = list.indexOfFirst { it.contactId == id }
        if (index >= 0) {
            list.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContactHolder(ItemContactListBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contact = list[position]
        // A null or empty e-mail makes the row a phone. Example: ddd "11" and phone "99999-0000"
        // show "(11) 99999-0000", and a null ddd shows "() 99999-0000".
        val isPhone = contact.email.isNullOrEmpty()
        holder.binding.tvContact.text =
            if (isPhone) "(${contact.ddd ?: ""}) ${contact.phone ?: ""}" else contact.email
        holder.binding.root.setOnClickListener {
            // The position is read at tap time, so it stays correct after earlier rows were
            // removed; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
            listener.onContactItemClicked(contact, isPhone, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = list.size

    class ContactHolder(val binding: ItemContactListBinding) : RecyclerView.ViewHolder(binding.root)
}
