/*
 * Bottom sheet of profile actions whose edit, remove and logout rows each run the caller's lambda
 * and then dismiss the sheet. The title shows the capitalized full name, and logout is visible
 * only for the current user. The binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.appdofuturo.databinding.BottomSheetProfileBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProfileOptionsBottomSheet(
    private val onEditClickListener: () -> Unit,
    private val onLogoutClickListener: () -> Unit,
    private val onRemoveClickListener: () -> Unit,
    private val fullName: String,
    private val isCurrentUser: Boolean,
) : BottomSheetDialogFragment() {

    /**
     * No-arg form with empty callbacks and a blank name, used when Android recreates the fragment;
     * onCreate dismisses such an instance.
     */
    constructor() : this({}, {}, {}, "", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-null saved state means recreation, where the constructor lambdas are lost, so the
        // sheet closes instead of showing inert actions.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: BottomSheetProfileBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = BottomSheetProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        _binding?.clEdit?.setOnClickListener {
            onEditClickListener.invoke()
            dismiss()
        }
        _binding?.tvTitle?.text = fullName.capitalizeWords()
        _binding?.clDelete?.setOnClickListener {
            onRemoveClickListener.invoke()
            dismiss()
        }

        _binding?.btLogout?.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
        _binding?.btLogout?.setOnClickListener {
            onLogoutClickListener.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
