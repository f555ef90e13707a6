/*
 * Lists saved users as radio rows in a RecyclerView. A row is checked when the user's id, turned
 * to a string, equals selectedId. A tap on the radio or on the row passes that user to onClick.
 * The adapter never changes selectedId by itself; only setSelectedUserId does.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemTotemUserBinding
import br.com.norleno.login.domain.response.IdentityUser

/** The saved users, one of them checked. */
class UsersAdapter(
    private var selectedId: String,
    private val onClick: (IdentityUser) -> Unit
) : ListAdapter<IdentityUser, UsersAdapter.UserHolder>(DIFF) {

    fun setSelectedUserId(id: String) {
        selectedId = id
        // Refreshes the whole list because neither the previously checked row nor the newly
        // checked row is tracked. If two users share an id, every matching row is checked.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = UserHolder(
        ItemTotemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = getItem(position)
        holder.binding.rbUser.text = user.fullName
        holder.binding.rbUser.isChecked = user.id.toString() == selectedId
        holder.binding.rbUser.setOnClickListener { onClick(user) }
        holder.binding.root.setOnClickListener { onClick(user) }
    }

    class UserHolder(val binding: ItemTotemUserBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<IdentityUser>() {
            override fun areItemsTheSame(oldItem: IdentityUser, newItem: IdentityUser) = oldItem.id == newItem.id
            // Compares whole items, so any change that equals detects rebinds the row.
            override fun areContentsTheSame(oldItem: IdentityUser, newItem: IdentityUser) = oldItem == newItem
        }
    }
}
