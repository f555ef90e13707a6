/*
 * Binds each IdentityUser to an item_profile_logged row. A row shows a display name taken from
 * shared preferences or from the profile, a radio button checked for the selected user id, and an
 * action button whose three clicks map to edit, remove and settings. The adapter only forwards
 * events through its constructor lambdas and keeps no selection state of its own, because
 * selectedUser is fixed at construction.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemProfileLoggedBinding
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.login.domain.response.IdentityUser

class ProfileUserAdapter(
    val selectedUser: String,
    private val profiles: List<IdentityUser>,
    val context: Context,
    val isFromEnter: Boolean,
    private val onEditClickListener: (profile: IdentityUser, isLogged: Boolean) -> Unit,
    private val onUserClicked: (profile: IdentityUser, isLogged: Boolean) -> Unit,
    private val onRemoveClickListener: (profileRemoved: IdentityUser) -> Unit,
    private val onSettingsClickListener: () -> Unit,
    val sharedPref: SharedPref
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.item_profile_logged,
            parent,
            false
        )
        // There is only one view type, so every holder wraps an ItemProfileLoggedBinding and the
        // cast in onBindViewHolder holds.
        return ListMenuHolder(binding as ItemProfileLoggedBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ListMenuHolder).bind(profiles[position])
    }

    override fun getItemCount(): Int {
        return  profiles.size
    }

    inner class ListMenuHolder(val binding: ItemProfileLoggedBinding):
        RecyclerView.ViewHolder(binding.root) {
        fun bind(profile: IdentityUser) {
            // Names are saved per profile under keys ending in the id, for example SOCIALNAME_42
            // for id 42; a missing key becomes an empty string and falls through to the next
            // choice.
            val socialName = sharedPref.getString("SOCIALNAME_" + profile.id) ?: ""
            val documentName = sharedPref.getString("DOCUMENTNAME_" + profile.id) ?: ""

            // Prefer the social name, then the document name, then the full name
            binding.name = when {
                socialName.isNotEmpty() -> {
                    socialName.capitalizeWords()
                }
                documentName.isNotEmpty() -> {
                    documentName.capitalizeWords()
                }
                else -> {
                    profile.fullName.orEmpty().capitalizeWords()
                }
            }

            // The id is compared as a string, so id 42 matches a selectedUser of "42".
            binding.rbName.isChecked = selectedUser == profile.id.toString()

            binding.rbName.setOnClickListener {
                // Rebinding every row resets each radio button from the unchanged selectedUser, so
                // a tap does not leave two buttons checked; the second argument tells the caller
                // whether the tapped profile was already the selected one.
                notifyDataSetChanged()
                onUserClicked(profile, selectedUser == profile.id.toString())
            }
            binding.ivEditProfile.setExtra1ClickListener {
                onEditClickListener(profile, selectedUser == profile.id.toString())
            }
            binding.ivEditProfile.setExtra2ClickListener {
                onRemoveClickListener(profile)
            }
            binding.ivEditProfile.setMainClickListener{
                binding.ivEditProfile.collapseExpandButton()
                onSettingsClickListener()
            }
        }
    }
}
