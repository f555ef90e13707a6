/*
 * Shows a totem ticket read from the fragment arguments and lets the user either minimize back to
 * home or confirm closing the ticket, logging an analytics event for each step. Closing goes
 * through a confirmation dialog, then asks the view model to delete the totem password for this
 * device. The view model reports completion through finishCall, and both exits end in
 * cleanStackGoToHome.
 */
package br.com.norleno.appdofuturo.presentation.totem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentScheduleTicketBinding
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ScheduleTicketFragment : Hilt_ScheduleTicketFragment() {

    private val viewModel: ScheduleTicketFragmentViewModel by viewModels()

    private lateinit var binding: FragmentScheduleTicketBinding

    @Inject
    lateinit var analytics: AppAnalytics

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_schedule_ticket, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        configureListeners()
    }

    private fun initView() {
        // A missing arguments bundle or "ticket" key sets the text to null, which leaves the field
        // empty.
        binding.tvTicket.text = arguments?.getString("ticket")
        analytics.addEvent("show_totem_password").track()
    }

    private fun configureListeners() {

        binding.tvButtonClose.setOnClickListener {
            analytics.addEvent("totem_password_close_click").track()
            DialogBuilder.showDialogAlreadyAttended(requireContext(), onPrimaryAction = {
                analytics.addEvent("totem_password_close_confirm_click").track()
                LoginUtils.getDeviceId(requireContext())?.let { deviceId ->
                    viewModel.deleteTotemPassword(deviceId, "WE", LoginUtils.getRegional(sharedPref)?.state?.initials)
                }
            }, onSecondaryAction = {
                analytics.addEvent("totem_password_close_wait_click").track()
            })
        }

        // Tied to viewLifecycleOwner so the observer stops with the view; false values are
        // ignored.
        viewModel.finishCall.observe(viewLifecycleOwner) {
            if (it) {
                cleanStackGoToHome()
            }
        }

        binding.backButton.setOnClickListener {
            analytics.addEvent("totem_password_minimize_click").track()
            cleanStackGoToHome()
        }
    }

    private fun cleanStackGoToHome() {
        // Pops up to and including the graph's start destination, so the back stack is cleared
        // before navigating to home.
        val navOptions = NavOptions.Builder().setPopUpTo(
            findNavController().graph.startDestinationId, true
        ).setLaunchSingleTop(true).build()

        findNavController().navigate(R.id.action_ScheduleTicketFragment_to_newHomeFragment, null, navOptions)
    }
}
