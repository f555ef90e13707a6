/*
 * Shows a bottom sheet offering a phone number and a WhatsApp number. newInstance packs both
 * numbers and a Serializable callback into the fragment arguments. Once the view exists,
 * initFields reads them back, shows the numbers formatted and wires each row's click to pass a
 * digits-only number to the callback before dismissing.
 */
package br.com.norleno.minhaagenda.detail

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.extensions.formatPhone
import br.com.norleno.minhaagenda.extensions.onlyNumbers

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.Serializable

class ContactBottomSheet : BottomSheetDialogFragment() {

    /**
     * Both callbacks have empty default bodies, so implementers override only what they need.
     * Serializable is required because the listener is stored with putSerializable.
     */
    interface CustomBottomDialogListener : Serializable {
        fun onDialogPhoneClick(number: String?) {}
        fun onDialogWhatsappClick(number: String?) {}
    }

    /**
     * Set in initFields from the arguments. It stays null if no listener was stored or it is
     * another type; then clicks only dismiss the sheet.
     */
    private var listener: CustomBottomDialogListener? = null

    companion object {
        private const val ARGUMENT_LISTENER = "ARGUMENT_LISTENER"
        private const val ARGUMENT_PHONE = "ARGUMENT_PHONE"
        private const val ARGUMENT_WHATSAPP = "ARGUMENT_WHATSAPP"

        fun newInstance(phoneNumber: String, whatsAppNumber: String, listener: CustomBottomDialogListener): ContactBottomSheet {
            return ContactBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_PHONE, phoneNumber)
                    putString(ARGUMENT_WHATSAPP, whatsAppNumber)
                    putSerializable(ARGUMENT_LISTENER, listener)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_contact_bottom_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initFields runs here because it finds child views through the fragment's view, which is
        // only set after onCreateView returns.
        initFields()
    }

    private fun initFields() {
        arguments?.apply {
            var ivContact = view?.findViewById<ImageView>(R.id.ivContact)
            var ivContactWhats = view?.findViewById<ImageView>(R.id.ivContactWhats)
            var tvNumber = view?.findViewById<TextView>(R.id.tvNumber)
            var tvNumberWhats = view?.findViewById<TextView>(R.id.tvNumberWhats)
            // The cast to a non-null View throws if this container is missing from the layout.
            // Unlike the image and text views, both containers are therefore required.
            var containerPhone = view?.findViewById<ConstraintLayout>(R.id.containerPhone) as View
            var containerWhatsapp = view?.findViewById<ConstraintLayout>(R.id.containerWhatsapp) as View
            ivContact?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.primaryPure), PorterDuff.Mode.SRC_IN)
            ivContactWhats?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.primaryPure), PorterDuff.Mode.SRC_IN)

            // The safe cast yields null instead of throwing when the stored value is not this
            // interface.
            listener = getSerializable(ARGUMENT_LISTENER) as? CustomBottomDialogListener
            val phone = getString(ARGUMENT_PHONE)
            val whatsapp = getString(ARGUMENT_WHATSAPP)

            tvNumber?.text = phone?.formatPhone()

            // A null number leaves the WhatsApp row visible with the layout's own text. An empty
            // string hides the row, so "" gives GONE.
            if (whatsapp != null) {
                if (whatsapp.isNotEmpty()) tvNumberWhats?.text = whatsapp.formatPhone() else containerWhatsapp.visibility = View.GONE
            }

            containerPhone.setOnClickListener {
                // The callback gets the number reduced to digits rather than the formatted text
                // shown. dismiss runs after the callback returns.
                listener?.onDialogPhoneClick(phone?.onlyNumbers())
                dismiss()
            }

            containerWhatsapp.setOnClickListener {
                listener?.onDialogWhatsappClick(whatsapp?.onlyNumbers())
                dismiss()
            }
        }
    }
}
