/*
 * Shows a modal built from an optional icon, title, description and button label, all bound
 * straight into the layout. The dialog cannot be cancelled by the back button or an outside tap.
 * Both of its buttons only dismiss it and report nothing back to the caller.
 */
package br.com.norleno.minhaagenda.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.setSize
import br.com.norleno.minhaagenda.databinding.DialogCustomModalBinding

object SocialNameDialogUtil {
    fun showCustomModalDialog(
        context: Context,
        icon: Int? = null,
        title: String? = null,
        description: String? = null,
        button: String? = null,
    ) {

        val binding = DataBindingUtil.inflate<DialogCustomModalBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_custom_modal,
            null,
            false
        )

        binding.iconImage = icon
        binding.titleText = title
        binding.descriptionText = description
        binding.buttonText = button

        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        // Sizing and the transparent background are applied after show(), once the dialog's window
        // exists.
        dialog.show()
        dialog.setSize(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With cancelable off, the buttons below are the only way to close the dialog.
        dialog.setCancelable(false)
        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }

        // The action button runs no caller callback; it behaves the same as close.
        binding.btAction.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * onBtnRightClick must be implemented, while onBtnLeftClick defaults to doing nothing.
     */
    interface DialogListener {
        fun onBtnRightClick()
        fun onBtnLeftClick() {}
    }
}
