/*
 * Shows a bottom sheet built in code rather than from a layout: a vertical list in which each
 * contact's name, when present, heads that contact's phone numbers as tappable text. The contacts
 * and the tap callback live in plain fields set by newInstance. Without newInstance the sheet
 * shows an empty list and taps do nothing.
 */
package br.com.norleno.login.presentation.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.norleno.login.domain.response.CosmicContacts
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The contact-centre numbers of the regional; a tap hands the number to [onPhoneClick].
 */
class DuplicateCallBottomSheet : BottomSheetDialogFragment() {

    private var contacts: List<CosmicContacts> = emptyList()
    private var onPhoneClick: (String) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels, for example 48 px at density 3.0. Phone rows get half of this
        // above and below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            contacts.forEach { contact ->
                contact.name?.let { addView(TextView(context).apply { text = it }) }
                contact.phones.forEach { phone ->
                    addView(TextView(context).apply {
                        text = phone.number
                        setPadding(0, padding / 2, 0, padding / 2)
                        // The number is passed on first, then the sheet closes.
                        setOnClickListener {
                            onPhoneClick(phone.number)
                            dismiss()
                        }
                    })
                }
            }
        }
    }

    companion object {
        fun newInstance(contacts: List<CosmicContacts>, onPhoneClick: (String) -> Unit) =
            DuplicateCallBottomSheet().apply {
                this.contacts = contacts
                this.onPhoneClick = onPhoneClick
            }
    }
}
