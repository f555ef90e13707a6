/*
 * Shows a data-bound dialog that offers to reschedule or cancel a schedule by WhatsApp or by CAC
 * contact. Both public entry points delegate to the same builder, so the texts depend only on
 * modalType and not on which function was called. The title and description are plurals keyed on
 * the number of exams, and the description is bolded. Exactly one contact button is visible,
 * chosen by phone.isWhatsapp. Whichever button is pressed forwards phone.cac and modalType to the
 * listener and then dismisses the dialog.
 */
package br.com.norleno.minhaagenda.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.DialogRescheduleBinding
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.extensions.toSpannableBold

object RescheduleDialogUtil {
    /**
     * Both methods have empty default bodies, so an implementer overrides only the clicks it cares
     * about.
     */
    interface DialogListener {
        fun onWhatsAppClick(number: String?, modalType: ModalType?) {}
        fun onCacClick(number: String?, modalType: ModalType?) {}
    }
    enum class ModalType {
        RESCHEDULE, CANCEL
    }

    fun showRescheduleDialog(
        context: Context,
        schedule: ScheduleWrapper,
        phone: FirebasePhone,
        modalType: ModalType? = null,
        listener: DialogListener
    ) {
        showCustomDialog(context, schedule, phone, modalType, listener)
    }

    /**
     * This function is identical to showRescheduleDialog. The cancel texts appear only if the
     * caller passes ModalType.CANCEL.
     */
    fun showCancelScheduleDialog(
        context: Context,
        schedule: ScheduleWrapper,
        phone: FirebasePhone,
        modalType: ModalType? = null,
        listener: DialogListener
    ) {
        showCustomDialog(context, schedule, phone, modalType, listener)
    }

    private fun showCustomDialog(
        context: Context,
        schedule: ScheduleWrapper,
        phone: FirebasePhone,
        modalType: ModalType? = null,
        listener: DialogListener
    ) {
        val binding = DataBindingUtil.inflate<DialogRescheduleBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_reschedule,
            null,
            false
        )
        // A null modalType leaves the layout's own title and button texts unchanged.
        when (modalType) {
            ModalType.RESCHEDULE -> {
                // The plural form is picked by exams.size, and schedule.date is reformatted from
                // an ISO-style timestamp with an offset into day/month.
                binding.tvRescheduleTitle.text = context.resources.getQuantityString(
                    R.plurals.reschedule_title,
                    schedule.exams.size,
                    DateUtil.getFormattedDate(
                        schedule.date,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                        "dd/MM"
                    )
                )
            }
            ModalType.CANCEL -> {
                binding.tvRescheduleTitle.text = context.resources.getQuantityString(
                    R.plurals.cancel_title,
                    schedule.exams.size,
                    DateUtil.getFormattedDate(
                        schedule.date,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                        "dd/MM"
                    )
                )
                // Only the cancel variant replaces the button labels. The reschedule variant keeps
                // the layout defaults.
                binding.btWhatsapp.text = context.getString(R.string.dialog_cancel_whatsapp)
                binding.btCac.text = context.getString(R.string.dialog_cancel_cac)
            }

            null -> {
            }
        }

        // The exam count is passed twice: once to select the plural form and once as the first
        // format argument, with scheduleHour as the second.
        val description = context.resources.getQuantityString(
            R.plurals.dialog_exams_total,
            schedule.exams.size,
            schedule.exams.size,
            schedule.scheduleHour
        )

        binding.tvRescheduleDescription.text = description.toSpannableBold()

        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        // The window background is set after show() so that dialog.window is available and the
        // layout's own rounded shape shows through.
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The two visibility rules are complementary, so for any phone exactly one contact button
        // is shown.
        binding.btWhatsapp.apply {
            visibility = if (phone.isWhatsapp) View.VISIBLE else View.GONE
        }
        binding.btCac.apply {
            visibility = if (phone.isWhatsapp) View.GONE else View.VISIBLE
        }
        binding.btWhatsapp.setOnClickListener {
            // Both buttons pass phone.cac, so the listener tells them apart only by which method
            // is invoked.
            listener.onWhatsAppClick(phone.cac, modalType)
            dialog.dismiss()
        }

        binding.btCac.setOnClickListener {
            listener.onCacClick(phone.cac, modalType)
            dialog.dismiss()
        }

        // Closing dismisses the dialog without notifying the listener.
        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }
    }
}
