/*
 * Builds and shows a results modal that cannot be cancelled, using a data-bound layout, and
 * reports which button was pressed to an AutoServiceListener. showCustomDialogResultsModal
 * inflates the binding and fills in the icon, title, description and button text. It then creates
 * the AlertDialog, shows it, sizes it and clears the window background. Each click handler calls
 * the listener first and then dismisses the dialog. The listener's methods have empty default
 * bodies, so a caller overrides only the callbacks it needs.
 */
package br.com.telvetra.resultados.presentation.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.DialogCustomResultsModalBinding
import br.com.telvetra.resultados.utils.DialogUtils

object ServiceDialog {

    enum class ModalAction {
        CLOSE, TRY_AGAIN
    }

    fun showCustomDialogResultsModal(
        context: Context,
        icon: Int? = null,
        title: String? = null,
        description: String? = null,
        button: String? = null,
        eventTag: String? = null,
        modalAction: ModalAction? = null,
        // if scheduleRequestId != null, it will have a button GO TO INSTRUCTION
        scheduleRequestId: String? = null,
        listener: AutoServiceListener
    ) {
        val binding: DialogCustomResultsModalBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_custom_results_modal,
            null,
            false
        )

        binding.apply {
            iconImage = icon
            titleText = title
            descriptionText = description
            buttonText = button
            isInstructionEnabled = scheduleRequestId != null
            if(button == null) {
                btnResInstruction.visibility = View.GONE
            }
        }

        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        dialog.show()
        with(DialogUtils) { dialog.setSize(context) }
        // Transparent, so only the layout's own background is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do not close the dialog, so it closes only when one of its
        // three buttons is clicked.
        dialog.setCancelable(false)

        binding.btResClose.setOnClickListener {
            listener.okUnderstoodClicked(eventTag)
            dialog.dismiss()
        }

        // Any modalAction other than TRY_AGAIN, including CLOSE and null, is reported as
        // okUnderstoodClicked, the same as the close button.
        binding.btResAction.setOnClickListener {
            when (modalAction) {
                ModalAction.TRY_AGAIN -> listener.onTryAgainClicked(eventTag)
                else -> listener.okUnderstoodClicked(eventTag)
            }
            dialog.dismiss()
        }
        // With a null scheduleRequestId this click only dismisses the dialog and no callback runs.
        binding.btnResInstruction.setOnClickListener {
            scheduleRequestId?.let {
                listener.onInstructionClicked(it)
            }
            dialog.dismiss()
        }
    }

    interface AutoServiceListener {
        fun okUnderstoodClicked(eventTag: String? = null) {}
        fun onTryAgainClicked(eventTag: String? = null) {}
        fun onInstructionClicked(scheduleId: String) {}
    }
}
