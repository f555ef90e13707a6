/*
 * Confirmation step of the totem medical request flow. The primary button asks the view model for
 * a queue password, and the fragment collects statePassword. When a non-empty password arrives, it
 * sends the images under that ticket and navigates to the ticket screen with it. An error state
 * opens a dialog whose first button retries generation. The isLoading flag swaps the progress view
 * and the content. Analytics events are tracked when the screen is shown and on the primary and
 * secondary button clicks.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentMedicalRequestConfirmationBinding
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.extensions.toSpannableBold

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MedicalRequestConfirmation : Hilt_MedicalRequestConfirmation() {

    private lateinit var _binding: FragmentMedicalRequestConfirmationBinding
    private val binding: FragmentMedicalRequestConfirmationBinding get() = _binding

    val viewModel: MedicalRequestConfirmationViewModel by viewModels()
    /**
     * Supplies serviceType, which decides the medicalService code sent with the images.
     */
    private val args: MedicalRequestConfirmationArgs by navArgs()

    @Inject
    lateinit var analytics: AppAnalytics

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMedicalRequestConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        bindText()
        setupObserver()

        analytics.addEvent("show_totem_order_confirm").track()
    }

    private fun setupObserver() {
        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and restarted with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            with(viewModel) {
                statePassword
                    .collect { state ->
                        navigatePasswordScreen(state)
                    }
            }
        }
    }

    /**
     * Each emitted state first updates the loading UI. The password and error checks are
     * independent, so a state carrying both would send, navigate and also show the dialog.
     */
    internal fun navigatePasswordScreen(state: TotemPasswordState) {
        showHideProgress(state.isLoading)

        if (state.password.isNotEmpty()) {
            // medicalService is 0 for CONVENIO and 1 for any other service type. state is the
            // stored regional's state initials, or null if no regional is stored.
            viewModel.sendImages(
                unitId = "WE",
                state = LoginUtils.getRegional(sharedPref)?.state?.initials,
                orderTicket = state.password,
                medicalService = if (args.serviceType == MedicalServiceType.CONVENIO) 0 else 1
            )

            // The destination reads the ticket under the key "ticket".
            val bundle = Bundle().apply {
                putString("ticket", state.password)
            }

            findNavController().navigate(
                R.id.action_medicalRequestConfirmation_to_ScheduleTicketFragment,
                bundle
            )
        }

        // The dialog's first button retries generatePassword. The second button only closes it.
        if (state.errorTotemPasswordState != null) {
            DialogBuilder.showGenericErrorDialog(
                requireContext(),
                firstButtonCallback = { generatePassword() },
                secondButtonCallback = {}
            )
        }
    }

    private fun setListeners() {
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // Pops back so another request can be sent. No password is generated.
        binding.secondaryButton.setOnClickListener {
            analytics.addEvent("totem_order_send_another_click").track()
            findNavController().popBackStack()
        }

        binding.primaryButton.setOnClickListener {
            analytics
                .addEvent("totem_order_confirm_click")
                .track()
            generatePassword()
        }
    }

    private fun generatePassword() {
        // With a null queueId nothing is requested, so no new state is emitted and the tap has no
        // visible effect.
        viewModel.queueId?.let {
            viewModel.generatePassword(
                unitId = viewModel.unitId,
                queueId = it,
                serviceType = "WE",
                deviceId = LoginUtils.getDeviceId(requireContext())
            )
        }
    }

    private fun bindText() {
        binding.subtitle.text =
            getString(R.string.totem_already_send_medical_generate_password).toSpannableBold()
    }

    private fun showHideProgress(showProgress: Boolean) {
        // Progress and content are always shown in opposite states.
        binding.progressView.progress.isVisible = showProgress
        binding.contentView.isVisible = !showProgress
    }
}
