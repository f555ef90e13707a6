/*
 * Shows a bottom sheet that lists one schedule's exams for automatic cancellation, with the
 * schedule's day and month in the title. A caller builds it through newInstance with the schedule
 * and an optional listener. onCreateView inflates the data-binding layout. Then onViewCreated
 * fills the title, exam count and exam list and wires the buttons. Close only dismisses, while
 * confirm reports the schedule to the listener before dismissing.
 */
package br.com.norleno.minhaagenda.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.AutoCancelationScheduleBottomSheetBinding
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.util.DateUtil

class AutoCancellationBottomSheet(
    private val listener: AutoCancelationListener? = null,
    private val schedule: ScheduleWrapper,
    private val phone: FirebasePhone
) : BaseBottomSheetDialogFragment() {

    /**
     * No-argument constructor for the fragment framework to use when it recreates the sheet; it
     * supplies a null listener and empty schedule and phone.
     */
    constructor() : this(null, ScheduleWrapper(), FirebasePhone())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance holds only the empty data from the no-argument constructor, so it
        // closes rather than showing blank content.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Set in onCreateView; the configure methods called from onViewCreated read it, so they must
     * not run earlier.
     */
    private lateinit var binding: AutoCancelationScheduleBottomSheetBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.auto_cancelation_schedule_bottom_sheet,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureAutoCancelation()
        configureListeners()
    }

    companion object {
        fun newInstance(
            schedule: ScheduleWrapper,
            listener: AutoCancelationListener?,
            phone: FirebasePhone
        ): AutoCancellationBottomSheet {
            return AutoCancellationBottomSheet(listener, schedule, phone)
        }
    }

    private fun configureAutoCancelation() {
        // Turns the stored timestamp with its zone offset into day/month text for the title.
        val date = DateUtil.getFormattedDate(
            schedule.date,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
            "dd/MM"
        )

        binding.tvTitle.text = getString(R.string.cancel_dialog_title, date)
        binding.tvExamTitle.text = "Procedimentos (" + schedule.exams.size + ")"
        binding.rvExamCancelation.layoutManager = LinearLayoutManager(requireContext())
        binding.rvExamCancelation.adapter = AutoCancellationBottomSheetAdapter(schedule.exams)
        binding.btClose.setOnClickListener {
            dismiss()
        }
    }

    private fun configureListeners() {
        // The listener is optional; with none set, confirm just closes the sheet.
        binding.btConfirm.setOnClickListener {
            this.listener?.onTapConfirm(schedule)
            dismiss()
        }
    }
}
