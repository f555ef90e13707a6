/*
 * Binds a fixed list of ContactV2 into rows and forwards the tapped contact to the listener.
 */
package br.com.norleno.login.presentation.loginV2.cpf.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.core.model.ContactV2
import br.com.norleno.login.databinding.ItemContactTokenBinding

/**
 * The contacts a token can be sent to, each shown by its phone or e-mail; a tap picks it.
 */
class ContactTokenAdapterV2(
    private val contacts: List<ContactV2>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ContactTokenAdapterV2.ViewHolder>() {

    class ViewHolder(val binding: ItemContactTokenBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemContactTokenBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = contacts[position]
        /**
         * A phone, when present, is shown instead of the e-mail. A contact with neither shows an
         * empty row.
         */
        holder.binding.tvContact.text = contact.phone ?: contact.email.orEmpty()
        /**
         * The listener is set again on every bind, so a recycled row reports the contact now at
         * its position.
         */
        holder.binding.root.setOnClickListener { listener.onItemClicked(contact) }
    }

    override fun getItemCount() = contacts.size
}
