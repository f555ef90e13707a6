/*
 * Lists the attendance categories supplied by the view model and reacts to a button press in one
 * of two ways. It either asks the view model to generate a ticket right away, or it stores the
 * button and its category type on the view model and navigates to the identification screen. A
 * coroutine collecting statePassword drives the screen: it toggles the progress view, navigates to
 * the ticket screen once a password arrives, and shows an error dialog whose retry reuses the last
 * clicked button. onViewCreated wires the adapter, the observer and the back button, then tracks
 * the screen view.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.MoreTypeMedicalCareFragmentBinding
import br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.LoginUtils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MoreTypeMedicalCareFragment : Hilt_MoreTypeMedicalCareFragment() {

    private lateinit var _binding: MoreTypeMedicalCareFragmentBinding
    private val binding: MoreTypeMedicalCareFragmentBinding get() = _binding
    val viewModel: MoreTypeMedicalCareViewModel by viewModels()

    @Inject
    lateinit var analytics: AppAnalytics

    /**
     * Remembers the last pressed button so the error dialog's retry can regenerate a ticket for
     * the same queue. It stays null until the first click, and while it is null the retry does
     * nothing.
     */
    private var currentClicked: CategoryButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MoreTypeMedicalCareFragmentBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupObserver()
        setupListener()
        sendAnalyticsServiceOptions()
    }

    private fun sendAnalyticsServiceOptions() {
        analytics.addEvent("show_totem_service_options").track()
    }

    private fun setupListener() {
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun setupObserver() {
        // The launch is tied to the view lifecycle, so collection is cancelled when the fragment's
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.statePassword.collect {
                navigatePasswordScreen(it)
            }
        }
    }

    internal fun navigatePasswordScreen(state: TotemPasswordState) {
        showHideProgress(state.isLoading)
        val password = state.password
        // An empty password means no ticket has been issued yet. A non-empty one is passed to the
        // ticket screen under the key "ticket".
        if (password.isNotEmpty()) {
            val action = Bundle().apply { putString("ticket", password) }
            findNavController().navigate(
                R.id.action_moreTypeMedicalCareFragment_to_ScheduleTicketFragment,
                action
            )
        }

        // Any state that carries an error opens a dialog. Its second callback is empty, so
        // dismissing the dialog only closes it.
        state.errorTotemPasswordState?.let {
            DialogBuilder.showGenericErrorDialog(requireContext(), {
                currentClicked?.queue?.let { queue ->
                    viewModel.generatePassword(
                        viewModel.unitId,
                        queue.id,
                        "WE",
                        LoginUtils.getDeviceId(requireContext())
                    )
                }
            }, { })
        }
    }

    private fun setupAdapter() {
        binding.rvMoreTypeMedicalCare.layoutManager = LinearLayoutManager(requireContext())
        // If getAttendanceType returns null, no adapter is set and the list stays empty.
        binding.rvMoreTypeMedicalCare.adapter = viewModel.getAttendanceType()?.run {
            AttendanceAdapter(
                categories = categories,
                onButtonClick = { button ->
                    onButtonClicked(button)
                }
            )
        }
    }

    private fun onButtonClicked(buttonClicked: CategoryButton) {
        currentClicked = buttonClicked
        analytics.addEvent("totem_service_options_click").track()
        // A button with directlyTicket skips identification and requests a ticket for its queue
        // with the device id.
        if (buttonClicked.directlyTicket) {
            val deviceId = LoginUtils.getDeviceId(requireContext())
            viewModel.generatePassword(viewModel.unitId, buttonClicked.queue.id, "WE", deviceId)
        } else {
            // The button is stored before the type lookup. If CategoryType.fromId finds no match,
            // the button is still stored but the screen does not navigate.
            viewModel.categoryButtonClicked = buttonClicked
            CategoryType.fromId(buttonClicked.type)?.run {
                viewModel.categoryType = this
                findNavController().navigate(R.id.action_moreTypeMedicalCareFragment_to_serviceIdentificationFragment)
            }
        }

    }

    /**
     * Progress and content always have opposite visibility, so the list is hidden while a ticket
     * request is loading.
     */
    private fun showHideProgress(isLoading: Boolean) {
        binding.progressView.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }
}
