/*
 * Shows a list of free-demand schedules and turns each card's taps into navigation, dialogs,
 * analytics tags, and the check-in or ticket flows. The schedule list comes in through the
 * constructor and is handed to SchedulesFreeDemandAdapter, whose callbacks route to the private
 * handlers below. The MySchedulesViewModel is fetched in onViewCreated before the observers are
 * set up. Its LiveData then drive the progress view, the CheckInActivity launch, the location
 * dialogs and navigation to the ticket. doAction stores currentSchedule before checkUserLocation
 * reads it, and the shared MySchedulesSettings state supplies push data, client data and contact
 * numbers.
 */
package br.com.norleno.minhaagenda.demand

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.components.CheckInOnboardingBottomSheet
import br.com.norleno.minhaagenda.common.setSize
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.confirmed.PreparationInstructionFragment
import br.com.norleno.minhaagenda.confirmed.ScheduleListener
import br.com.norleno.minhaagenda.databinding.DialogAutoCancellationSuccessBinding
import br.com.norleno.minhaagenda.databinding.FragmentOrderDemandBinding
import br.com.norleno.minhaagenda.detail.NewFreeScheduleDetailFragment
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemandWrapper
import br.com.norleno.minhaagenda.domain.StepAction
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.extensions.toSpannableBold
import br.com.norleno.minhaagenda.navigation.NavigationHandler
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel
import br.com.norleno.minhaagenda.tabs.SchedulesFreeDemandAdapter
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.util.LocationUtil
import br.com.norleno.minhaagenda.util.openMapsStore
import java.util.Locale

/**
 * When schedules is null, no adapter is built and the push restriction modal is skipped.
 * pushRestriction must be true for that modal to appear.
 */
class OrderDemandFragment(
    private val schedules: ArrayList<ScheduleFreeDemandWrapper>? = null,
    private val pushRestriction: Boolean = false,
    private val listener: ScheduleListener? = null
    ): BaseFragment(), ScheduleListener {

    /**
     * Set in onCreateView; the binding getter below throws if it is read before that.
     */
    private var _binding: FragmentOrderDemandBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned only in initViewModel. Every use goes through a safe call, so calls made before
     * that point do nothing.
     */
    private var viewModel: MySchedulesViewModel? = null

    /**
     * Set in onAttach only when the host context implements NavigationHandler, and cleared in
     * onDetach. While it is null, taps on the collect-hour button only send their tag.
     */
    private var navigationHandler: NavigationHandler? = null
    /**
     * The schedule whose action button was tapped last. checkUserLocation reads it, including on
     * retries started from the error dialog.
     */
    private var currentSchedule: ScheduleFreeDemandWrapper? = null

    private var adapter: SchedulesFreeDemandAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentOrderDemandBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters: the view model must exist before the adapter callbacks and observers can
     * use it, and the restriction modal runs last, once the list is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViewModel(
            getViewModel(
                this,
                MySchedulesViewModel::class.java
            )
        )

        setupAdapter()

        setupObservers()

        setupModalRestriction()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // This cast throws ClassCastException for any other type; the only caller here passes a
        // MySchedulesViewModel.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun setupObservers() {
        viewModel?.loading?.observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    binding.progressView.progress.visibility = View.VISIBLE
                } else {
                    binding.progressView.progress.visibility = View.GONE
                }
                // Resetting to null after handling makes the observer skip the value on the next
                // delivery, because null fails the let above. This keeps a stale true or false
                // from being applied again.
                viewModel?.loading?.postValue(null)
            }
        }

        // Each entry pairs a schedule with its customer data and starts one check-in activity, so
        // a map with several entries launches several activities.
        viewModel?.customerDataResponse?.observe(viewLifecycleOwner) { map ->
            map.forEach { (schedule, data) ->
                openCheckInFlow(
                    schedule.requestId,
                    schedule.scheduleId,
                    schedule.date,
                    schedule.unitId,
                    data,
                    schedule.name
                )
            }
        }

        viewModel?.onGetLocationSuccess?.observe(viewLifecycleOwner) {
            // Only false is handled here; a successful location check reaches the screen through
            // onGeneratedTicketSuccess.
            if (!it) {
                showNotOnLocationDialog()
            }
        }

        viewModel?.onGetLocationError?.observe(viewLifecycleOwner) {
            // The retry reruns the whole location lookup, not just the last request.
            showTicketError { checkUserLocation() }
        }

        viewModel?.onGeneratedTicketSuccess?.observe(viewLifecycleOwner) {
            // A null ticket counts as a failure and opens the same retry dialog as a location
            // error.
            if (it != null) {
                navigateToTicket(it)
            } else {
                showTicketError { checkUserLocation() }
            }
        }
    }

    private fun navigateToTicket(ticket: Int) {
        // The numeric ticket is passed as a String under the "ticket" key.
        val bundle = Bundle().apply {
            putString("ticket", ticket.toString())
        }

        findNavController().navigate(
            R.id.action_mySchedulesFrgment_to_totemTicketFragment,
            bundle
        )

        viewModel?.sendCustomTag("show_password_totemfree")
    }

    private fun openCheckInFlow(scheduleRequestId: String,
                                scheduleId: String,
                                scheduleDate: String?,
                                pocId: Int,
                                customerData: CustomerData?,
                                pocName: String) {
        var date = scheduleDate
        // An empty date string is turned into null, so CheckInActivity gets either a real date or
        // null.
        if (date.isNullOrEmpty()) {
            date = null
        }

        // If customerData is null, no activity is started and nothing else happens.
        customerData?.let {
            CheckInActivity.startActivity(requireContext(), scheduleRequestId, scheduleId, date,
                pocId, it, true, pocName
            )
        }
    }

    private fun setupAdapter() {
        // The adapter is built only for a non-null list. Otherwise the recycler gets a null
        // adapter and the submitList call below does nothing.
        schedules?.let {
            adapter = SchedulesFreeDemandAdapter(
                onUpdateClick = { schedule -> setupLocation(schedule) },
                onProceduresClick = { schedule -> showInstructionPreparation(schedule) },
                onCollectHourClick = { schedule -> setupCollectHour(schedule) },
                onActionClick = { schedule -> doAction(schedule) },
                onDetailClicked = { schedule -> onDetailClicked(schedule) },
                onTooltipTap = { type, status, date -> setupTooltipTap(type, status, date) }
            )
        }

        binding.recycler.adapter = adapter
        // With nested scrolling off, the list does not pass nested scroll events to a scrolling
        // parent.
        binding.recycler.isNestedScrollingEnabled = false
        binding.recycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        adapter?.submitList(schedules)
    }

    private fun setupModalRestriction() {
        // Returning here also skips the reset at the end, so the pending push info stays in place
        // for a later call.
        if (schedules == null || !pushRestriction) return

        MySchedulesSettings.openModalFromPush?.let { pushInfo ->
            val date = DateUtil.getFormattedDate(
                pushInfo.date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", "dd/MM"
            )

            DialogUtils.showCustomRestrictionDialog(
                requireContext(),
                ContextCompat.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_undraw_my_documents_re),
                (getString(
                    R.string.health_insurance_restrictions_modal_title,
                    pushInfo.clientName.getFirstName()
                ).getSpannableDescription() ?: SpannableString("")),
                (getString(R.string.health_insurance_restrictions_schedule_modal_description_only_date, date)
                    .getSpannableDescription() ?: SpannableString("")),
                getString(R.string.health_insurance_restrictions_modal_contact),
                buttonCloseCallback = { viewModel?.sendCustomTag("totemfree_insurence_tooltip_close_click") },
                buttonCallback = {
                    viewModel?.sendCustomTag("totemfree_insurence_tooltip_call_click")
                    val phone = MySchedulesSettings.scheduleData?.contacts?.firstOrNull()?.number ?: ""
                    onPhoneClicked(phone)
                }
            )
        }

        // Clears the push info after the modal is shown, so a later view creation does not show it
        // again.
        MySchedulesSettings.openModalFromPush = null
    }

    private fun setupLocation(schedule: ScheduleFreeDemandWrapper) {
        viewModel?.sendCustomTag("free_record_howtogetto_click")
        // A missing point of care gives coordinates of 0.0, 0.0, which are still sent to the map
        // app.
        openNavigation(schedule.pointOfCare?.lat ?: 0.0, schedule.pointOfCare?.lng ?: 0.0)
    }

    private fun setupCollectHour(schedule: ScheduleFreeDemandWrapper) {
        viewModel?.sendCustomTag("free_unit_hours_click")

        navigationHandler?.navigateToUnitScreen(
            schedule.pointOfCare?.pointOfCareId?.toIntOrNull() ?: 0
        )
    }

    private fun setupTooltipTap(stepType: StepType?, stepStatus: StepStatus?, scheduleDate: String?) {
        // Matches on the enum's name string. The CHECK_IN and TOTEM blocks are independent checks,
        // and any other type does nothing.
        if (stepType?.name == "CHECK_IN") {
            when (stepStatus) {
                // The unavailable tooltip tags only its close button, while the done tooltip below
                // tags only its confirm button.
                StepStatus.UNAVAILABLE -> {
                    viewModel?.sendCustomTag("checkinfree_unavailable_tooltip_click")

                    showCustomDialog(
                        requireContext(),
                        getString(R.string.tooltip_check_in_unavailable_title),
                        getString(R.string.tooltip_check_in_unavailable_description).toSpannableBold(),
                        imageDialog = R.drawable.ic_tooltip_checkin_unavaiable,
                        eventCloseName = "checkinfree_unavailable_tooltip_clo_click"
                    )
                }
                StepStatus.DONE -> {
                    viewModel?.sendCustomTag("checkinfree_done_tooltip_click")

                    showCustomDialog(
                        requireContext(),
                        getString(R.string.tooltip_check_in_done_title),
                        getString(R.string.tooltip_check_in_done_description).toSpannableBold(),
                        imageDialog = R.drawable.ic_tooltip_checkin_done,
                        eventConfirmName = "checkinfree_done_tooltip_close_click"
                    )
                }
                else -> {
                    //do nothing
                }
            }
        }

        if (stepType?.name == "TOTEM") {
            when (stepStatus) {
                StepStatus.INSURANCE_RESTRICTION -> {
                    // Uses the full client name from MySchedulesSettings.dataClient, whereas the
                    // push modal uses only the first name of the push's client.
                    val clientName = MySchedulesSettings.dataClient?.name
                    val date = DateUtil.getFormattedDate(
                        scheduleDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", "dd/MM"
                    )

                    viewModel?.sendCustomTag("totemfree_unavailable_tooltip_click")

                    DialogUtils.showCustomRestrictionDialog(
                        requireContext(),
                        ContextCompat.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_undraw_my_documents_re),
                        (getString(
                            R.string.health_insurance_restrictions_modal_title,
                            clientName
                        ).getSpannableDescription() ?: SpannableString("")),
                        (getString(R.string.health_insurance_restrictions_schedule_modal_description_only_date, date)
                            .getSpannableDescription() ?: SpannableString("")),
                        getString(R.string.health_insurance_restrictions_modal_contact),
                        buttonCloseCallback = { viewModel?.sendCustomTag("totemfree_insurence_tooltip_close_click") },
                        buttonCallback = {
                            val phone = MySchedulesSettings.scheduleData?.contacts?.firstOrNull()?.number ?: ""
                            this.onPhoneClicked(phone)
                        }
                    )

                }
                StepStatus.UNAVAILABLE -> {
                    viewModel?.sendCustomTag("totemfree_unavailable_tooltip_click")

                    showCustomDialog(
                        requireContext(),
                        getString(R.string.tooltip_totem_unavailable_title),
                        getString(R.string.tooltip_totem_unavailable_description).toSpannableBold(),
                        imageDialog = R.drawable.ic_tooltip_checkin_expired,
                        eventCloseName = "totemfree_unavailable_tooltip_close_click"
                    )
                }
                else -> {}
            }
        }
    }

    private fun onDetailClicked(schedule: ScheduleFreeDemandWrapper) {
        viewModel?.sendTagFreeDetailsClick()
        // Stores the activity's fragment manager in the shared settings before navigating to the
        // detail screen.
        MySchedulesSettings.fragManager = requireActivity().supportFragmentManager

        val bundle = NewFreeScheduleDetailFragment.arguments(schedule)
        findNavController().navigate(
            R.id.action_orderDemandFragment_to_newFreeDetailFragment,
            bundle
        )
    }

    /**
     * Overrides ScheduleListener, so both the restriction dialogs and any listener call site come
     * here. It sends a tag and hands the number to checkCallPhoneStoragePermission.
     */
    override fun onPhoneClicked(phoneNumber: String) {
        viewModel?.sendCustomTag("schedule_bottomsheet_phone")
        phoneNumber.checkCallPhoneStoragePermission(requireContext())
    }

    private fun openNavigation(lat: Double, lng: Double) {
        var maps = ""
        try {
            // The string template runs before format. For example, lat -23.5 and lng -46.6 give
            // "geo:-23.5,-46.6?q=-23.5,-46.6".
            maps = String.format(Locale.ENGLISH, "geo:$lat,$lng?q=$lat,$lng")
            val gmmIntentUri = Uri.parse(maps)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // The first attempt uses FLAG_ACTIVITY_NEW_TASK. If no app handles it, a plain intent
            // is tried, and the maps store is opened as a last resort.
            mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mapIntent)
        } catch (err: ActivityNotFoundException) {
            try {
                val unrestrictedIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(maps))
                startActivity(unrestrictedIntent)
            } catch (innerErr: ActivityNotFoundException) {
                openMapsStore(requireContext())
            }
        }
    }

    private fun doAction(schedule: ScheduleFreeDemandWrapper) {
        // Stored before the action is matched, so currentSchedule changes even when the action
        // matches neither branch.
        currentSchedule = schedule
        // Compares the step's action string with each StepAction's action value; unmatched or null
        // actions do nothing.
        when(schedule.scheduleStep?.action) {
            StepAction.DO_CHECK_IN.action -> {
                doCheckIn(schedule)
                viewModel?.sendCustomTag("checkinfree_click")
            }
            StepAction.DO_TOTEM.action -> {
                viewModel?.sendCustomTag("totem_arrived_unit_click")
                checkUserLocation()
            }
        }
    }

    private fun checkUserLocation() {
        // Resets the view model's checkingLocation flag before each new lookup, including retries.
        viewModel?.checkingLocation = false

        LocationUtil(requireContext()).getUserLocation(
            { location ->
                if (location != null) {
                    viewModel?.checkUserLocation(
                        location.latitude.toString(),
                        location.longitude.toString(),
                        currentSchedule?.pointOfCare?.pointOfCareId ?: "",
                        currentSchedule?.origin?.id ?: "",
                        currentSchedule?.scheduleEndDate ?: "",
                        MySchedulesSettings.getDeviceId(requireContext())
                    )
                } else {
                    // A null location opens the retry dialog, which calls this method again when
                    // tapped.
                    showTicketError { checkUserLocation() }
                }
            },
            { viewModel?.sendCustomTag("totemfree_local_access_modal_click") }
        )
    }

    /**
     * The Portuguese texts are inline literals. The button tags the error and then runs the given
     * retry action.
     */
    private fun showTicketError(retry: () -> Unit) {
        DialogUtils.showCustomLocationDialog(
            requireContext(),
            ContextCompat.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_location_error),
            SpannableString("Desculpe, algo inesperado aconteceu"),
            SpannableString("Tente de novo, e se o erro persistir\nretire a senha na unidade"),
            "Tentar de novo",
            buttonCallback = {
                viewModel?.sendCustomTag("totemfree_local_error_modal_click")
                retry()
            }
        )
    }

    private fun showNotOnLocationDialog() {
        DialogUtils.showCustomLocationDialog(
            requireContext(),
            ContextCompat.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_location_with_person),
            SpannableString("Parece que você ainda não chegou na unidade"),
            SpannableString("Avise quando chegar lá, combinado?"),
            "Ok, entendi",
            buttonCallback = { viewModel?.sendCustomTag("totemfree_didnt_arrive_modal_click") }
        )
    }

    private fun doCheckIn(schedule: ScheduleFreeDemandWrapper) {
        // Customer data is requested only after the user confirms the onboarding sheet. The result
        // comes back through the customerDataResponse observer, which calls openCheckInFlow.
        val dialog = CheckInOnboardingBottomSheet.newInstance {
            viewModel?.sendCustomTag("checkinfree_onboarding_click")

            viewModel?.getCustomerData(
                schedule.origin?.id ?: "",
                schedule.scheduleId,
                null,
                schedule.pointOfCare?.pointOfCareId?.toInt() ?: 0,
                schedule.pointOfCare?.name ?: ""
            )
        }
        dialog.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)

        viewModel?.sendCustomTag("show_onboarding_checkin")
    }

    private fun showInstructionPreparation(schedule: ScheduleFreeDemandWrapper) {
        viewModel?.sendCustomTag("free_howtoprepare_click")

        // The origin id and unit name default to empty strings when missing.
        val args = PreparationInstructionFragment.putArgs(
            schedule.origin?.id ?: "",
            schedule.pointOfCare?.name ?: ""
        )

        findNavController().navigate(
            R.id.action_mySchedulesFrgment_to_preparationInstructionFragment,
            args
        )
    }

    private fun showCustomDialog(
        context: Context,
        textTitle: String,
        textDescription: SpannableString,
        textConfirm: String? = null,
        imageDialog : Int,
        eventCloseName: String? = null,
        eventConfirmName: String? = null
    ) {
        // Inflated with no parent because the view is placed in the AlertDialog below.
        val binding = DataBindingUtil.inflate<DialogAutoCancellationSuccessBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_auto_cancellation_success,
            null,
            false
        )

        val image = ContextCompat.getDrawable(context, imageDialog)

        binding.apply {
            title = textTitle
            tvWarning.text = textDescription
            ivAutoCancel.setImageDrawable(image)
            // The phone line and the confirm text are shown only when textConfirm is given. Both
            // tooltip callers here leave it null.
            if (textConfirm != null) {
                icLinePhone.visibility = View.VISIBLE
                btConfirm.text = textConfirm
            }
        }
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        dialog.setSize(context)
        dialog.show()
        // The transparent background is applied after show(), so the layout's own shape is what
        // appears on screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each button sends its tag only when the name is non-null and not blank, then always
        // dismisses the dialog.
        binding.btClose.setOnClickListener {
            eventCloseName?.let {
                if (it.isNotBlank()) {
                    viewModel?.sendCustomTag(it)
                }
            }
            dialog.dismiss()
        }

        binding.btConfirm.setOnClickListener {
            eventConfirmName?.let {
                if (it.isNotBlank()) {
                    viewModel?.sendCustomTag(it)
                }
            }
            dialog.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host context that does not implement NavigationHandler leaves the handler null.
        if (context is NavigationHandler) {
            this.navigationHandler = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.navigationHandler = null
    }

    companion object {
        /**
         * Copies the list into a new ArrayList and turns null into an empty list. As a result,
         * fragments built here always get an adapter and always pass the null check in
         * setupModalRestriction.
         */
        fun newInstance(
            schedules: List<ScheduleFreeDemandWrapper>?,
            pushRestriction: Boolean = false,
            listener: ScheduleListener? = null
        ): OrderDemandFragment {

            return OrderDemandFragment(
                ArrayList((schedules ?: emptyList())),
                pushRestriction,
                listener
            )
        }
    }
}
