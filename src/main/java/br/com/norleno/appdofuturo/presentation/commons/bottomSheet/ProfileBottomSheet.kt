/*
 * Shows a fully expanded bottom sheet that lists the stored login profiles, one row per distinct
 * user id, and passes each row action to the caller's callbacks. newInstance puts the callbacks in
 * constructor properties and the entry flag in the arguments bundle. onCreateView inflates the
 * binding, onViewCreated expands the sheet and fills the list, and onDestroyView drops the
 * binding. Choosing a profile first makes that profile's saved token the active one, so the
 * selection callback already sees it.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.databinding.LayoutProfileBottomSheetBinding
import br.com.norleno.appdofuturo.utils.LoginStorage
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.response.IdentityUser
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ProfileBottomSheet(
    private val isFromEnter: Boolean = false,
    private val onAddNewAccount: (() -> Unit)? = null,
    private val onSelectedAccount: ((profile: IdentityUser, isLogged: Boolean) -> Unit)? = null,
    private val onEditProfile: ((profile: IdentityUser, isLogged: Boolean) -> Unit)? = null,
    private val onRemoveUser: ((profileRemoved: IdentityUser) -> Unit)? = null,
    private val onSettings: (() -> Unit)? = null
) : Hilt_ProfileBottomSheet() {

    /**
     * Hilt injects this when the fragment attaches, so it must not be read before onAttach;
     * configureProfiles reads it from onViewCreated.
     */
    @Inject
    lateinit var loginDataStore: LoginStorage

    @Inject
    lateinit var sharedPref: SharedPref

    companion object {
        const val IS_FROM_ENTER_ARGS = "isFromEnterArgs"

        fun newInstance(
            isFromEnter: Boolean? = false,
            onAddNewAccount: (() -> Unit)? = null,
            onSelectedAccount: ((profile: IdentityUser, isLogged: Boolean) -> Unit)? = null,
            onEditProfile: ((profile: IdentityUser, isLogged: Boolean) -> Unit)? = null,
            onRemoveUser: ((profileRemoved: IdentityUser) -> Unit)? = null,
            onSettings: (() -> Unit)? = null
        ): ProfileBottomSheet {
            val bottomSheetProfile = ProfileBottomSheet(
                false,
                onAddNewAccount, onSelectedAccount, onEditProfile, onRemoveUser, onSettings
            )
            val bundleArgs = Bundle()
            bundleArgs.putBoolean(IS_FROM_ENTER_ARGS, isFromEnter ?: false)
            bottomSheetProfile.arguments = bundleArgs
            return bottomSheetProfile
        }
    }

    private var _binding: LayoutProfileBottomSheetBinding? = null
    /**
     * The binding exists only between onCreateView and onDestroyView; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutProfileBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated root sits inside the dialog's bottom-sheet container, and
        // BottomSheetBehavior.from needs that container because its layout params carry the
        // behavior; STATE_EXPANDED opens the sheet at full height instead of the peek height.
        val bottomSheet = view.parent as View
        val behaviour = BottomSheetBehavior.from(bottomSheet)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED

        configureProfiles()
        binding.btAddAccount.setOnClickListener {
            onAddNewAccount?.invoke()
            // Adding an account runs its callback and then closes the sheet, as do the edit,
            // select and remove actions below; only the settings action leaves the sheet open.
            dismiss()
        }
    }

    private fun configureProfiles() {
        // The adapter gets the current client id and checks the row whose profile id, as a string,
        // equals it.
        val uid = LoginUtils.getClientId(sharedPref)
        val listProfiles = loginDataStore.getAll(sharedPref)
        // When the store returns null, no adapter is set and the list stays empty.
        listProfiles?.let {
            val duplicateMailList: HashSet<Any?> = HashSet<Any?>()

            // Keep only the first stored profile for each user id
            val listProfilesClean: MutableList<IdentityUser> = ArrayList()
            for (user in it) {
                // HashSet.add returns false for an id already seen, so stored ids [7, 9, 7] give
                // the rows [7, 9] in stored order.
                if (duplicateMailList.add(user.id)) {
                    listProfilesClean.add(user)
                }
            }

            // If no ACCESS_TOKEN-<id> entry is saved, the selection lambda below writes an empty
            // string as the active token instead of keeping the previous one.
            val adapter = ProfileUserAdapter(
                selectedUser = uid,
                profiles = listProfilesClean,
                context = requireContext(),
                isFromEnter = this.isFromEnter,
                onEditClickListener = { editProfile, isLogged ->
                    onEditProfile?.invoke(editProfile, isLogged)
                    dismiss()
                },
                onUserClicked = { profile, isLogged ->
                    // Make the selected profile's stored token the active one
                    sharedPref.put(
                        "ACCESS_TOKEN",
                        sharedPref.getString("ACCESS_TOKEN-" + profile.id) ?: ""
                    )
                    onSelectedAccount?.invoke(profile, isLogged)
                    dismiss()
                },
                onRemoveClickListener = { profileRemoved ->
                    onRemoveUser?.invoke(profileRemoved)
                    dismiss()
                },
                onSettingsClickListener = {
                    onSettings?.invoke()
                },
                sharedPref = sharedPref
            )

            binding.profileRecyclerView.adapter = adapter
            binding.profileRecyclerView.layoutManager =
                LinearLayoutManager(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy
        // while it stays alive.
        _binding = null
    }
}
