/*
 * Shows the final confirmation step of the new check-in flow: a greeting built from the customer's
 * first name, a description that depends on the payment type, and two buttons. Building the view
 * notifies MySchedulesSettings.listener that the check-in review happened and sends a show tag
 * event. The show event and the instruction click event are both chosen from the same two view
 * model flags, isCheckInByAD and isFreeDemandFlow, giving four tag names each. OK closes the
 * activity; the instruction button opens InstructionActivity for the schedule request and then
 * closes it.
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
import br.com.norleno.minhaagenda.checkin.NewCheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseNewCheckInFragment
import br.com.norleno.minhaagenda.checkin.ip.InstructionActivity
import br.com.norleno.minhaagenda.databinding.FragmentCheckInConfirmationBinding

internal class NewCheckInConfirmationFragment : BaseNewCheckInFragment() {

    private lateinit var binding: FragmentCheckInConfirmationBinding

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as NewCheckInViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the base class is discarded; the data-binding root becomes this
        // fragment's view.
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

    private fun initView() {
        val paymentType = viewModel?.paymentType
        val customerFirstName = viewModel?.customerFirstName
        binding.tvSubTitle.text = HtmlCompat.fromHtml(
            getString(R.string.check_in_confirmation_sub_title, customerFirstName), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        binding.tvDescription.text =
            if (paymentType == "HEALTH_PLAN") {
                HtmlCompat.fromHtml(getString(R.string.check_in_confirmation_agreement_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                HtmlCompat.fromHtml(getString(R.string.check_in_confirmation_description), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

        // Skipped when no listener is registered.
        MySchedulesSettings.listener?.storeCheckInReview()
        sendShowTagEvent()
    }

    private fun configureListeners() {
        binding.btnIntruction.setOnClickListener {
            sendSeePrepareTagEvent()
            openPreparationClicked()
        }
        binding.btnOk.setOnClickListener { requireActivity().finish() }
    }

    private fun openPreparationClicked() {
        // With no scheduleRequestId nothing happens: the activity stays open, though the click tag
        // was already sent.
        viewModel?.scheduleRequestId?.let { scheduleId ->
            InstructionActivity.startActivity(requireContext(), scheduleId)
            requireActivity().finish()
        }
    }

    private fun sendShowTagEvent() {
        // The combined case must come first, or isCheckInByAD alone would match it; for example,
        // both flags true sends "show_final_reuse_checkinfree". A null flag counts as false.
        when {
            viewModel?.isCheckInByAD == true && viewModel?.isFreeDemandFlow == true -> {
                viewModel?.sendTagEvent("show_final_reuse_checkinfree")
            }
            viewModel?.isCheckInByAD == true -> {
                viewModel?.sendTagEvent("show_final_reuse_checkin")
            }
            viewModel?.isFreeDemandFlow == true -> {
                viewModel?.sendTagEvent("show_final_checkinfree")
            }
            else -> {
                viewModel?.sendTagEvent("show_final_checkin")
            }
        }
    }

    /**
     * Uses the same flag order as sendShowTagEvent, so both flags true sends
     * "checkinfree_final_reuse_prepare_click".
     */
    private fun sendSeePrepareTagEvent() {
        when {
            viewModel?.isCheckInByAD == true && viewModel?.isFreeDemandFlow == true -> {
                viewModel?.sendTagEvent("checkinfree_final_reuse_prepare_click")
            }
            viewModel?.isCheckInByAD == true -> {
                viewModel?.sendTagEvent("checkin_final_reuse_prepare_click")
            }
            viewModel?.isFreeDemandFlow == true -> {
                viewModel?.sendTagEvent("checkinfree_final_prepare_click")
            }
            else -> {
                viewModel?.sendTagEvent("checkin_final_prepare_click")
            }
        }
    }
}
