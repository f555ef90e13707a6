/*
 * Turns each ButtonData into a row of the schedule bottom sheet.
 * NewScheduleBottomSheetEnum.fromString maps each row's action string to a NewScheduleListener
 * call and a pair of icons. Every click also reports the item's tag through sendCustomTag. The
 * isHightlight flag selects the white icon and keeps the layout's default styling, while other
 * rows are recoloured. A divider appears only above the first phone or WhatsApp row, and that
 * position is found once, when the adapter is built.
 */
package br.com.norleno.core.ui.rescheduleBottomSheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.core.R
import br.com.norleno.core.databinding.NewItemScheduleBottomSheetBinding
import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetEnum
import br.com.norleno.core.ui.rescheduleBottomSheet.interfaces.NewScheduleListener
import br.com.norleno.core.ui.rescheduleBottomSheet.model.ButtonData

class ScheduleBottomSheetAdapter(
    private val context: Context,
    private val buttons: List<ButtonData>,
    private val listener: NewScheduleListener,
    private val hasTokenByData: Boolean,
    private val sendCustomTag: (String) -> Unit
) : RecyclerView.Adapter<ScheduleBottomSheetAdapter.ViewHolder>() {

    // Position of the first phone or WhatsApp button; a divider is shown above it
    private var firstPhoneOrWhatsappIndex: Int = buttons.indexOfFirst {
        // Action strings must equal the enum names exactly to count. The result is -1 when no
        // button matches, and it is not recomputed if the list changes.
        it.action == NewScheduleBottomSheetEnum.OPEN_PHONE.name || it.action == NewScheduleBottomSheetEnum.OPEN_WHATSAPP.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = NewItemScheduleBottomSheetBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(buttons[position])
    }

    override fun getItemCount(): Int = buttons.size

    inner class ViewHolder(val binding: NewItemScheduleBottomSheetBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ButtonData) {
            binding.tvTitle.text = item.title

            // The subtitle is set and made visible only when it has non-blank text; otherwise its
            // visibility is left unchanged.
            if (!item.subtitle.isNullOrBlank()) {
                binding.tvSubtitle.text = item.subtitle
                binding.tvSubtitle.visibility = View.VISIBLE
            }

            setupDivider()
            setupAction(item)

            bindTypeButton(item)
        }

        private fun bindTypeButton(item: ButtonData) {
            // Highlighted rows keep the layout's default look. Only plain rows get primary-colour
            // text and arrow and the no-background drawable.
            if (!item.isHightlight) {
                with(binding) {
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.primaryPure))
                    btnLayout.setBackgroundResource(R.drawable.new_schedule_btn_no_background)
                    ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.primaryPure))
                }
            }
        }

        private fun setupDivider() {
            // Example: buttons [chat, phone, whatsapp] give an index of 1, so only the second row
            // shows the divider.
            if (adapterPosition == firstPhoneOrWhatsappIndex) {
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.divider.visibility = View.GONE
            }
        }

        private fun setupAction(item: ButtonData) {
            // Each branch yields (click action, normal icon, white icon). An action string that
            // fromString does not recognise gives null, so that row gets no click listener and no
            // icon.
            when (NewScheduleBottomSheetEnum.fromString(item.action)) {
                NewScheduleBottomSheetEnum.OPEN_PHONE -> Triple(
                    { item.phone?.let { listener.onPhoneClicked(it) } },
                    R.drawable.ic_new_phone,
                    R.drawable.ic_new_phone_white
                )

                NewScheduleBottomSheetEnum.OPEN_WHATSAPP -> Triple(
                    { item.url?.let { listener.onWhatsAppClicked(it) } },
                    R.drawable.ic_new_whats_app,
                    R.drawable.ic_new_whats_app_white
                )

                NewScheduleBottomSheetEnum.OPEN_CHAT -> Triple(
                    { listener.openChat("") },
                    R.drawable.ic_new_assist,
                    R.drawable.ic_new_assist_white
                )

                NewScheduleBottomSheetEnum.OPEN_LOGGED_BROWSER -> Triple(
                    { listener.onDigitalScheduleClicked(hasTokenByData, item.url ?: "", false) },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                NewScheduleBottomSheetEnum.OPEN_LOGGED_WEBVIEW -> Triple(
                    { listener.onDigitalScheduleClicked(hasTokenByData, item.url ?: "", true) },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                NewScheduleBottomSheetEnum.OPEN_BROWSER -> Triple(
                    { item.url?.let { listener.openBrowser(it, false, false) } },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                NewScheduleBottomSheetEnum.OPEN_BROWSER_WEBVIEW -> Triple(
                    { item.url?.let { listener.openBrowser(it, true, false) } },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                // This makes the same openBrowser call as the OPEN_BROWSER_WEBVIEW branch. Only
                // OPEN_UNLOGGED_BROWSER passes true as the last argument.
                NewScheduleBottomSheetEnum.OPEN_UNLOGGED_WEBVIEW -> Triple(
                    { item.url?.let { listener.openBrowser(it, true, false) } },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                NewScheduleBottomSheetEnum.OPEN_UNLOGGED_BROWSER -> Triple(
                    { item.url?.let { listener.openBrowser(it, false, true) } },
                    R.drawable.ic_new_digital_reschedule,
                    R.drawable.ic_new_digital_reschedule_white
                )

                null -> null
            }?.let { (function, iconRes, whiteIconRes) ->
                binding.btnLayout.setOnClickListener {
                    // The listener action runs before the tag is sent. The tag is sent even when
                    // the action was skipped because the phone or url was missing.
                    function()
                    sendCustomTag(item.tag)
                }

                // Highlighted rows use the white icon variant.
                binding.ivLeftIcon.setBackgroundResource(
                    if (item.isHightlight) whiteIconRes else iconRes
                )
            }
        }
    }
}
