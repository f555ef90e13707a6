/*
 * Lists the attendance types of a unit and turns a tap into either a direct ticket request or a
 * move to the next screen. On view creation it wires the back button, starts collecting two
 * view-model flows, requests the types with "WE" and logs an analytics event. List state drives
 * the progress view, the adapter and an error dialog with retry or back. Ticket state navigates to
 * the ticket screen, or shows a dialog whose retry repeats the last request using the remembered
 * itemSelected.
 */
package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentTypeMedicalCareBinding
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.TypeMedicalCareResponse
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.state.TypeMedicalCareState
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.LoginUtils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class TypeMedicalCareFragment : Hilt_TypeMedicalCareFragment() {

    /**
     * Assigned in onCreateView; reading binding before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentTypeMedicalCareBinding
    private val binding get() = _binding

    @Inject
    lateinit var analytics: AppAnalytics

    /**
     * Last tapped type, kept only so the ticket error dialog can retry; null until the first tap.
     */
    private var itemSelected: AttendanceType? = null

    val viewModel: TypeMedicalCareViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTypeMedicalCareBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Listeners and observers are set up before the request is made.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        setObservers()
        callGetTypesOfService()
        analytics.addEvent("show_totem_service_type").track()
    }

    private fun callGetTypesOfService() {
        viewModel.getTypesOfService(
            viewModel.unitId,
            "WE"
        )
    }

    private fun setListeners() {
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun setObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // renderUI runs again with the state then emitted.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    renderUI(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // No repeatOnLifecycle here, so ticket state is collected until the view lifecycle is
            // destroyed, even while stopped.
            viewModel.statePassword.collect {
                navigatePasswordScreen(it)
            }
        }
    }

    /**
     * Both this and navigatePasswordScreen call showHideProgress, so whichever state was emitted
     * last decides what is visible.
     */
    private fun renderUI(state: TypeMedicalCareState) {
        showHideProgress(state.isLoading)

        state.typeMedicalCareResponse?.let { response ->
            viewModel.queueAgileAttendance(response.queueAgileAttendance)
            // All three queue values from the response are handed to the view model before the
            // list is bound.
            viewModel.priorityQueueAgileAttendance(response.priorityQueueAgileAttendance)
            viewModel.obQueueCheckIn(response.obQueueCheckIn)
            bindAdapter(response)
        }

        state.errorTypeMedicalCare?.let {
            // The first lambda repeats the same request and the second leaves the screen.
            DialogBuilder.showGenericErrorDialog(
                requireContext(),
                {
                    viewModel.getTypesOfService(viewModel.unitId, "WE")
                },
                {
                    findNavController().popBackStack()
                }
            )
        }
    }

    private fun bindAdapter(response: TypeMedicalCareResponse) {
        // A new adapter and layout manager are made on each response, and taps are routed to
        // onClickButton.
        val adapter = TypeMedicalCareAdapter {
            onClickButton(it)
        }
        binding.rvTypeMedicalCare.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTypeMedicalCare.adapter = adapter
        adapter.submitList(response.attendanceTypes)
    }

    private fun onClickButton(item: AttendanceType) {
        itemSelected = item
        analytics.addEvent("totem_service_type_click").track()
        // For a direct ticket, nothing is requested when getDeviceId returns null.
        if (item.directlyTicket) {
            LoginUtils.getDeviceId(requireContext())?.let { deviceId ->
                viewModel.generatePassword(
                    viewModel.unitId,
                    item.queue.id,
                    "WE",
                    deviceId
                )
            }
        } else {
            // The selection is stored in the view model, and navigation passes no arguments.
            viewModel.setAttendanceType(item)
            findNavController().navigate(R.id.action_typeMedicalCareFragment_to_moreTypeMedicalCareFragment)
        }
    }

    private fun navigatePasswordScreen(state: TotemPasswordState) {
        showHideProgress(state.isLoading)

        // Navigates only once a non-empty password exists, passing it under the key "ticket".
        if (state.password.isNotEmpty()) {
            val bundle = Bundle().apply { putString("ticket", state.password) }
            findNavController().navigate(
                R.id.action_typeMedicalCareFragment_to_ScheduleTicketFragment,
                bundle
            )
        }
        state.errorTotemPasswordState?.let {
            DialogBuilder.showGenericErrorDialog(requireContext(), {
                // The retry runs only if a type was tapped, it has a queue and a device id is
                // available; otherwise the dialog closes with no effect.
                itemSelected?.let { item ->
                    item.queue?.let { queue ->
                        LoginUtils.getDeviceId(requireContext())?.let { deviceId ->
                            viewModel.generatePassword(
                                viewModel.unitId,
                                queue.id,
                                "WE",
                                deviceId
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Progress and content are mutually exclusive: true shows the spinner and hides the content.
     */
    private fun showHideProgress(isLoading: Boolean) {
        binding.progressView.progress.isVisible = isLoading
        binding.contentView.isVisible = isLoading.not()
    }
}
