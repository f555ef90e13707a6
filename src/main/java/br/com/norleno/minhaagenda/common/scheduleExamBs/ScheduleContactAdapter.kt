/*
 * Renders one contact button per ScheduleContacts entry and routes taps to lambdas supplied by the
 * caller. The label and icon depend on the contact's WhatsApp flag, the brand initials and the
 * phone number. The tap target depends on the WhatsApp flag alone.
 */
package br.com.norleno.minhaagenda.common.scheduleExamBs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ItemBsContactButtonBinding
import br.com.norleno.minhaagenda.domain.ScheduleContacts

class ScheduleContactAdapter(
    val items: List<ScheduleContacts>,
    val brandInitials: String? = MySchedulesSettings.brandInitials,
    val context: Context,
    val onWhatsAppClicked: (String) -> Unit,
    val onPhoneClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate: ItemBsContactButtonBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_bs_contact_button, parent, false)
        return ContactViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContactViewHolder).bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class ContactViewHolder(val binding: ItemBsContactButtonBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: ScheduleContacts) {
            with(binding) {
                // Branches are checked in order: WhatsApp first, then the "FL" brand split by
                // whether the number contains "0800". For example, brand "FL" with no WhatsApp and
                // a number containing "0800" gives "Outras Localidades", while the same brand with
                // any other number gives "Grande São Paulo".
                if (contact.hasScheduleWhatsApp) {
                    setButtonText("WhatsApp")
                    setButtonIcon(R.drawable.ic_whatsapp)

                } else if (brandInitials == "FL" && contact.number.contains("0800")) {
                    setButtonText("Outras Localidades")
                    setButtonIcon(R.drawable.ic_line_phone)

                } else if (brandInitials == "FL") {
                    setButtonText("Grande São Paulo")
                    setButtonIcon(R.drawable.ic_line_phone)

                } else {
                    setButtonText("Telefone")
                    setButtonIcon(R.drawable.ic_line_phone)
                }

                // The click ignores brand and label: the WhatsApp flag alone picks the callback,
                // and both callbacks receive the raw contact number.
                binding.btnDigitalSchedule.setOnClickListener {
                    if (contact.hasScheduleWhatsApp) {
                        onWhatsAppClicked(contact.number)
                    } else {
                        onPhoneClicked(contact.number)
                    }
                }

            }
        }
    }

}
