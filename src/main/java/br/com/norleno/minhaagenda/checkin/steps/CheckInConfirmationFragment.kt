/*
 * Final check-in screen: it greets the customer by first name and shows a description chosen by
 * payment type, both rendered from HTML string resources. It also asks the optional
 * MySchedulesSettings listener to store a check-in review and sends the show analytics tags. The
 * preparation button sends a click tag, opens InstructionActivity for the schedule request and
 * closes the check-in activity. The OK button simply closes it. All data comes from the shared
 * CheckInViewModel, which initViewModel must assign before initView reads it.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel

import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.ip.InstructionActivity
import br.com.norleno.minhaagenda.databinding.FragmentCheckInConfirmationBinding

class CheckInConfirmationFragment : BaseCheckInFragment() {

    private lateinit var binding: FragmentCheckInConfirmationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call's return value is discarded; the data-binding root below is what the
        // fragment uses.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_confirmation,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        configureListeners()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as CheckInViewModel
    }

    private fun initView() {
        // Only the exact value "HEALTH_PLAN" selects the agreement text; any other value, null
        // included, gets the general description.
        val planType = viewModel?.paymentType
        val patientName = viewModel?.customerFirstName
        // FROM_HTML_MODE_LEGACY turns markup in the string resource into styled text instead of
        // showing raw tags.
        binding.tvSubTitle.text = HtmlCompat.fromHtml(
            getString(R.string.check_in_confirmation_sub_title, patientName),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        binding.tvDescription.let { textView ->
            textView.text = if (planType == "HEALTH_PLAN") {
                HtmlCompat.fromHtml(
                    getString(R.string.check_in_confirmation_agreement_description),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            } else {
                HtmlCompat.fromHtml(
                    getString(R.string.check_in_confirmation_description),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
        }
        // Skipped when no listener is registered; otherwise it runs each time the view is created,
        // together with the show tags below.
        MySchedulesSettings.listener?.storeCheckInReview()
        sendShowTagEvent()
    }

    private fun configureListeners() {
        // The click tag is sent first, so it is recorded even when no schedule request id exists
        // and nothing opens.
        binding.btnIntruction.setOnClickListener {
            sendSeePrepareTagEvent()
            openPreparationClicked()
        }
        // Closes the whole check-in activity, not just this step.
        binding.btnOk.setOnClickListener { requireActivity().finish() }
    }

    private fun openPreparationClicked() {
        // Null id leaves the screen open and does nothing else.
        val scheduleRequestId = viewModel?.scheduleRequestId
        scheduleRequestId?.let {
            InstructionActivity.startActivity(
                context = requireContext(),
                scheduleId = scheduleRequestId
            )
            // Finishing after the start means backing out of the instructions does not return to
            // this confirmation.
            requireActivity().finish()
        }
    }

    /**
     * Always sends "show_final_checkinhome", with isScheduledFlow = false only there, plus exactly
     * one flow event. AD check-in picks the "reuse" variants first, then free demand picks
     * "checkinfree". For example, AD with free demand sends "show_final_reuse_checkinfree".
     */
    private fun sendShowTagEvent() {
        viewModel?.sendTagEvent(event = "show_final_checkinhome", isScheduledFlow = false)
        if (viewModel?.isCheckInByAD() == true) {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent(event = "show_final_reuse_checkinfree")
            } else {
                viewModel?.sendTagEvent(event = "show_final_reuse_checkin")
            }
        } else if (viewModel?.isFreeDemandFlow() == true) {
            viewModel?.sendTagEvent(event = "show_final_checkinfree")
        } else {
            viewModel?.sendTagEvent(event = "show_final_checkin")
        }
    }

    /**
     * Uses the same AD-then-free-demand branching as sendShowTagEvent, but sends only the single
     * click event with no shared event and no isScheduledFlow argument; for example, a non-AD
     * scheduled check-in sends "checkin_final_prepare_click".
     */
    private fun sendSeePrepareTagEvent() {
        if (viewModel?.isCheckInByAD() == true) {
            if (viewModel?.isFreeDemandFlow() == true) {
                viewModel?.sendTagEvent(event = "checkinfree_final_reuse_prepare_click")
            } else {
                viewModel?.sendTagEvent(event = "checkin_final_reuse_prepare_click")
            }
        } else if (viewModel?.isFreeDemandFlow() == true) {
            viewModel?.sendTagEvent(event = "checkinfree_final_prepare_click")
        } else {
            viewModel?.sendTagEvent(event = "checkin_final_prepare_click")
        }
    }
}
