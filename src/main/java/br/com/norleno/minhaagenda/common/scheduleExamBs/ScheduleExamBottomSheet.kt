/*
 * Presents a bottom sheet that offers digital scheduling plus a list of contact buttons built from
 * a ScheduleData. The view is inflated in onCreateView; onViewCreated then binds the data and
 * attaches listeners, and it must come second because both steps use the lateinit binding. Every
 * contact or digital-scheduling tap is forwarded to the optional ScheduleListener, after which the
 * sheet is dismissed.
 */
package br.com.norleno.minhaagenda.common.scheduleExamBs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ui.BaseBottomSheetDialogFragment
import br.com.norleno.minhaagenda.confirmed.ScheduleListener
import br.com.norleno.minhaagenda.databinding.ScheduleExamBottomSheetBinding
import br.com.norleno.minhaagenda.domain.ScheduleContacts
import br.com.norleno.minhaagenda.domain.ScheduleData

class ScheduleExamBottomSheet(
    private val listener: ScheduleListener? = null,
    private val scheduleData: ScheduleData? = null
) : BaseBottomSheetDialogFragment() {


    companion object {
        /**
         * When no ScheduleData is passed, the one held in MySchedulesSettings at call time is
         * used.
         */
        fun newInstance(
            listener: ScheduleListener?,
            scheduleData: ScheduleData? = MySchedulesSettings.scheduleData
        ): ScheduleExamBottomSheet {
            return ScheduleExamBottomSheet(listener, scheduleData)
        }
    }

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScheduleExamBottomSheetBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.schedule_exam_bottom_sheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureView()
        configureListeners()
    }

    private fun configureView() {
        // With null scheduleData nothing is bound and the contact list gets no adapter. The
        // contacts list must not be empty, since first() throws on an empty list, and the opening
        // hours shown come from the first contact's description only.
        scheduleData?.let {
            with(binding){
                setHasDigitalSchedule(it.hasDigitalSchedule)
                setOpeningHours(it.contacts.first().description)
                configureContactList(it.contacts)
            }
        }
    }

    private fun configureContactList(contacts: List<ScheduleContacts>) {
        with(binding){
            // Each callback forwards the number to the listener, if there is one, and then closes
            // the sheet, so a single tap ends the interaction.
            recyclerContacts.adapter = ScheduleContactAdapter(
                items = contacts,
                brandInitials = scheduleData?.brandInitials,
                context = requireContext(),
                onWhatsAppClicked = {
                    listener?.onWhatsAppClicked(it)
                    dismiss()
                },
                onPhoneClicked = {
                    listener?.onPhoneClicked(it)
                    dismiss()
                }
            )

            recyclerContacts.layoutManager = LinearLayoutManager(requireContext())
        }

    }

    private fun configureListeners() {
        binding.btnDigitalSchedule.setOnClickListener {
            // Nullable values collapse to defaults: a missing scheduleData or a null hasToken
            // gives requestToken false, a missing URL becomes an empty string, and fromWebView is
            // true only when the setting is exactly true.
            listener?.onDigitalScheduleClicked(
                requestToken = scheduleData?.hasToken == true,
                url = scheduleData?.digitalScheduleUrl.orEmpty(),
                fromWebView = MySchedulesSettings.isDigitalScheduleWebView == true
            )
            dismiss()
        }
    }
}
