/*
 * Shows a bottom sheet with a close button and two action buttons, each of which runs its
 * caller-supplied callback and then dismisses the sheet. Callbacks are assigned by newInstance
 * before the sheet is shown. The view binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.login.presentation.loginV2.forgotPassword.bottomsheet

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.norleno.login.databinding.RecoveryPasswordBottomsheetBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RecoveryPasswordBottomSheet : BottomSheetDialogFragment() {

    private var _binding: RecoveryPasswordBottomsheetBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; it throws
     * NullPointerException outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Set only by newInstance; a null callback is skipped, and the click still dismisses the
     * sheet.
     */
    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecoveryPasswordBottomsheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every handler invokes its callback before dismiss(), so the callback runs while the
        // sheet is still attached.
        binding.btnClose.setOnClickListener {
            onCloseClick?.invoke()
            dismiss()
        }

        binding.primaryButton.setOnClickListener {
            if (onPrimaryClick != null) {
                onPrimaryClick?.invoke()
            } else {
                Log.i("Debugando", "é null")
            }
            dismiss()
        }

        binding.secondaryButton.setOnClickListener {
            onSecondaryClick?.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment no longer holds the destroyed view hierarchy; binding must not
        // be read after this.
        _binding = null
    }

    companion object {
        fun newInstance(
            onPrimaryClick: () -> Unit,
            onSecondaryClick: () -> Unit,
            onCloseClick: () -> Unit
        ): RecoveryPasswordBottomSheet {
            return RecoveryPasswordBottomSheet().apply {
                this.onPrimaryClick = onPrimaryClick
                this.onSecondaryClick = onSecondaryClick
                this.onCloseClick = onCloseClick
            }
        }

        private const val TAG = "RecoveryPasswordBottomSheet"
    }
}
