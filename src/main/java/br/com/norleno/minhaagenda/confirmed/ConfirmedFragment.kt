/*
 * Shows the user's confirmed schedules and turns every action taken on them into view-model calls,
 * dialogs, bottom sheets or navigation. onCreateView inflates the screen and appends a second
 * detail layout to its root. onViewCreated sets the view model first, then fills the total-exam
 * text and the list, wires the buttons and registers the LiveData observers that receive every
 * asynchronous result. Reschedule and cancel share state: the click stores the schedule in
 * currentClicked and the flow in buttonClickStatus, then asks for cancel info, and the infoCancel
 * observer uses both to pick the bottom sheet. Process-wide values in MySchedulesSettings are read
 * throughout and some are written back (isFromStart, reviewType, fragManager).
 */
package br.com.norleno.minhaagenda.confirmed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.core.extensions.openInAppBrowser
import br.com.norleno.core.listeners.TokenExpiredListener
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.ui.components.fleurybutton.TelvetraButton
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.ReviewType
import br.com.norleno.minhaagenda.assessment.AssessmentSchedulesFragment
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.NewCheckInActivity
import br.com.norleno.minhaagenda.checkin.components.CheckInOnboardingBottomSheet
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.remoteConfig.RemoteConfigViewModel
import br.com.norleno.minhaagenda.common.ui.ActionTypeEnum
import br.com.norleno.minhaagenda.common.ui.AutoCancelationListener
import br.com.norleno.minhaagenda.common.ui.AutoCancellationBottomSheet
import br.com.norleno.minhaagenda.common.ui.AutoServiceDialog
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.common.ui.ScheduleBottomSheet
import br.com.norleno.minhaagenda.common.ui.ScheduleBottomSheetListener
import br.com.norleno.minhaagenda.core.browser.InAppBrowser
import br.com.norleno.minhaagenda.core.permissions.NotificationPermission
import br.com.norleno.minhaagenda.databinding.FragmentConfirmedScheduleBinding
import br.com.norleno.minhaagenda.databinding.FragmentNewScheduleDetailBinding
import br.com.norleno.minhaagenda.detail.NewScheduleDetailFragment
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.domain.StepAction
import br.com.norleno.minhaagenda.domain.StepStatus
import br.com.norleno.minhaagenda.domain.StepType
import br.com.norleno.minhaagenda.exceptions.ErrorResponse
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.setBackgroundDrawableColor
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel
import br.com.norleno.minhaagenda.tabs.SchedulesAdapter
import br.com.norleno.minhaagenda.util.ColorBrandUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.util.LocationUtil
import br.com.norleno.minhaagenda.util.RescheduleDialogUtil

import java.util.ArrayList
import java.util.Locale

/**
 * Both constructor values are nullable so that the no-argument constructor below can build the
 * fragment when the framework recreates it; in that case configureData does nothing and every
 * listener callback is skipped through the safe calls.
 */
class ConfirmedFragment(
    private val schedules: ArrayList<ScheduleWrapper>?,
    private val listener: ScheduleListener?
) : BaseFragment(), ConnectionListener, RescheduleDialogUtil.DialogListener,
    AutoServiceDialog.AutoServiceListener {
    /**
     * Non-null view of _binding; only valid once onCreateView has assigned it, and reading it
     * earlier throws.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentConfirmedScheduleBinding? = null
    /**
     * Replaced with a new instance on every configureSchedules call, so any adapter state is lost
     * when the list is rebuilt.
     */
    private var adapter: SchedulesAdapter? = null
    private var viewModel: MySchedulesViewModel? = null
    private var newScheduleDetailBinding: FragmentNewScheduleDetailBinding? = null
    private var tokenExpiredListener: TokenExpiredListener? = null
    /**
     * The schedule whose step action button was tapped last; the location check, the ticket retry
     * dialogs and the instruction link in the attendance success dialog all read it.
     */
    private var schedule: ScheduleWrapper? = null
    /**
     * The schedule whose reschedule or cancel button was tapped last; it is the key used to find
     * its entry in the infoCancel result and it receives the returned cancellation and
     * rescheduling info.
     */
    private var currentClicked: ScheduleWrapper? = null
    private val remoteConfigViewModel by viewModels<RemoteConfigViewModel>()
    /**
     * Chooses which flow the infoCancel observer opens; while it is still INITIAL, an incoming
     * result opens nothing.
     */
    private var buttonClickStatus: ScheduleEnum = ScheduleEnum.INITIAL

    /**
     * Used by the framework on recreation; both schedules and listener are then null.
     */
    constructor() : this(null, null)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The main layout is inflated without attaching it, as the framework attaches the returned
        // root itself.
        _binding = FragmentConfirmedScheduleBinding.inflate(inflater, container, false)
        // The detail layout is inflated with no parent and added to the main root on the next
        // line, so both render in one view tree.
        val mNewScheduleDetailBinding = FragmentNewScheduleDetailBinding.inflate(inflater)

        binding.root.addView(mNewScheduleDetailBinding.root)

        // Kept so configureView can toggle the procedures tooltip button inside this added layout.
        newScheduleDetailBinding = mNewScheduleDetailBinding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the configure steps, since each of them reaches the view model through
        // the viewModel field and would silently skip every call while it is null.
        initViewModel(getViewModel(this, MySchedulesViewModel::class.java))

        setupRemoteConfig()
        configureData()
        configureView()
        configureClickListeners()
        configureObservables()

        // The contact phone is fetched only while it is not yet cached in settings; the
        // auto-cancellation sheet and the error-code-4 dialog are only shown once this value
        // exists.
        if (MySchedulesSettings.firebasePhone == null) {
            getContactsPhone()
        }

        // The view model publishes a tokenized URL after getDigitalScheduleToken runs from the
        // reschedule sheet; it is opened here.
        viewModel?.tokenResponseBrowserSuccess?.observe(viewLifecycleOwner) {
            openBrowser(it!!)
        }

        // Registered separately from configureObservables; it drives the reschedule and cancel
        // bottom sheets.
        setupInfoCancelObserver()
    }

    /**
     * The host activity must implement TokenExpiredListener; attaching to any other activity
     * throws at once, and the expiredToken observer depends on this reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val listener = if (context is TokenExpiredListener) {
            context
        } else {
            throw RuntimeException("A Activity deve implementar TokenExpiredListener")
        }
        tokenExpiredListener = listener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to the activity; safe calls then
        // skip the notification.
        tokenExpiredListener = null
    }

    /**
     * Only a setting of exactly true uses the in-app browser; false or null sends an ACTION_VIEW
     * intent to an external app.
     */
    private fun openBrowser(url: String) {
        if (MySchedulesSettings.isInAppBrowser == true) {
            openInAppBrowser(url)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)

        // The cast fails when the value is null or of another ViewModel type, so callers must pass
        // a MySchedulesViewModel.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun setupRemoteConfig() {
        // Only starts the request; the answer arrives through scheduleReviewFlag, which
        // configureObservables observes.
        remoteConfigViewModel.getInternalReview()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 103 is handled and only the first grant result is checked; when it is
        // granted, the list and the exam count are rebuilt.
        if (requestCode == 103) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                configureData()
            }
        }
    }

    private fun configureData() {
        // A null list (fragment recreated by the framework) does nothing; an empty list pops the
        // activity's back stack instead of showing an empty screen; otherwise both the count and
        // the list are filled.
        schedules?.apply {
            if (isNotEmpty()) {
                configureTotalExams(this)
                configureSchedules(this)
            } else
                requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private fun configureClickListeners() {
        binding.btNewSchedule.setOnClickListener {
            // The tag is sent before the listener call, so it is sent even when no listener was
            // passed.
            viewModel?.sendTagNewScheduleConfirmedClick()
            listener?.onNewScheduleClick()
        }

        binding.reviewBanner.setOnClickListener {
            // The assessment arguments come from newInstance(true) and are passed as the
            // navigation bundle.
            val assessment =
                AssessmentSchedulesFragment.newInstance(true)
            findNavController().navigate(
                R.id.action_mySchedulesFragment_to_assessmentFragment,
                assessment
            )
        }

        Log.d("ALVARINO getShowBannerReview:",viewModel?.showBannerReviewSchedules.toString())
        // Closing slides the banner away and persists the hide flag, so the review-flag observer
        // keeps it hidden from then on because showBannerReviewSchedules is then false.
        binding.reviewBanner.let { reviewBanner ->
            reviewBanner.setOnCloseClickListener(View.OnClickListener {
                reviewBanner.dismissWithSlideDownAnimation()
                viewModel?.setHideBannerReviewSchedules()
            })
        }

    }

    private fun configureObservables() {
        // The observer ignores null, and after applying a value it posts null back, so the same
        // loading state is not applied again when the observer is re-registered.
        viewModel?.loading?.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it) binding.progressView.progress.visibility = View.VISIBLE
                else binding.progressView.progress.visibility = View.GONE
                viewModel?.loading?.postValue(null)
            }
        }

        viewModel?.cancellationSuccess?.observe(viewLifecycleOwner) {
            viewModel?.sendCustomTag("schedules_cancel_success")
            // The dialog gets this fragment as its AutoServiceListener, so its buttons land in
            // onTapContinue, onTapContactUs and the other overrides near the end.
            AutoServiceDialog.showAutoCancellationSuccessDialog(
                requireContext(),
                it,
                this
            )
        }

        viewModel?.cancellationError?.observe(viewLifecycleOwner) {
            showCancellationError(it)
        }

        // The response is a map from a success flag to the schedule; every entry is handled, true
        // entries storing the review event and showing success, false entries showing the retry
        // dialog.
        viewModel?.checkInResponse?.observe(viewLifecycleOwner) {
            it.map {
                if (it.key) {
                    MySchedulesSettings.listener?.storeAttendanceConfirmationReview()
                    showAttendanceConfirmationSuccess(it.value)
                } else
                    showAttendanceConfirmationError(it.value)
            }
        }

        // Each entry pairs a request object (request id, schedule id, date, unit id, name, flow
        // choice) with the customer data that the check-in screen needs.
        viewModel?.customerDataResponse?.observe(viewLifecycleOwner) {
            it.map {
                openCheckInFlow(
                    it.key.requestId,
                    it.key.scheduleId, it.key.date,
                    it.key.unitId, it.value, it.key.name, it.key.isNewCheckInFlow
                )
            }
        }

        viewModel?.onGetLocationSuccess?.observe(viewLifecycleOwner) {
            // Only a false result is handled here; when the user is at the unit, the ticket
            // arrives later through onGeneratedTicketSuccess.
            if (!it) showNotOnLocationDialog()
        }

        viewModel?.onGetLocationError?.observe(viewLifecycleOwner) {
            // The retry repeats the location check for the last action-tapped schedule, using an
            // empty unit code when it has no point of care.
            showTicketError {
                checkUserLocation(schedule?.pointOfCare?.pointOfCareId ?: "")
            }
        }

        viewModel?.onGeneratedTicketSuccess?.observe(viewLifecycleOwner) { ticket ->
            when (ticket != null) {
                true -> {
                    navigateToTicket(ticket)
                }

                else -> {
                    showTicketError {
                        checkUserLocation(schedule?.pointOfCare?.pointOfCareId ?: "")
                    }
                }
            }
        }

        // Fires after getSchedules reloads data, for example after the attendance success dialog;
        // the list is rebuilt from confirmedScheduleData, and nothing happens while that is null.
        viewModel?.scheduleSuccessReponse?.observe(viewLifecycleOwner) {
            viewModel?.confirmedScheduleData?.let { schedules ->
                configureSchedules(schedules)
                adapter?.notifyDataSetChanged()
            }
        }

        remoteConfigViewModel.scheduleReviewFlag.observe(viewLifecycleOwner) { shouldShowReview ->
            val shouldShowBanner = shouldShowReview && viewModel?.showBannerReviewSchedules != false
            if (shouldShowBanner) {
                binding.reviewBanner.setShowBorderCard(true)
                binding.reviewBanner.setStrokeColor(R.color.brandPrimaryLightest)
                // This transparent background overrides the brand colour that configureView set
                // earlier, because the observer fires after configureView has run.
                binding.reviewBanner.setCardBackgroundColor(R.color.transparent)
                binding.reviewBanner.visibility = View.VISIBLE
            } else {
                binding.reviewBanner.visibility = View.GONE
            }
        }

        viewModel?.expiredToken?.observe(viewLifecycleOwner) {
            // The flag is reset to false after notifying, so a later delivery of the same value
            // does not trigger the expiry callback again.
            if (it) {
                tokenExpiredListener?.onTokenExpired()
                viewModel?.expiredToken?.setValue(false)
            }
        }
    }

    private fun configureView() {
        // The button background is derived from the brand initials held in settings.
        binding.btNewSchedule.setBackgroundDrawableColor(
            requireContext(),
            ColorBrandUtil.getOpacity(MySchedulesSettings.brandInitials)
        )
        // Only a schedule whose type equals that exact literal shows the procedures tooltip
        // button; a null schedule or type leaves visibility unchanged.
        schedule?.type?.let {
            newScheduleDetailBinding?.btStepTooltipProceduresDetail?.visibility =
                if (it == "Fisico") View.VISIBLE else View.GONE
        }

        binding.reviewBanner.setCardBackgroundColor(ColorBrandUtil.getPrimaryPureLightWithoutOpacity(MySchedulesSettings.brandInitials))
    }

    private fun configureSchedules(schedules: List<ScheduleWrapper>) {
        // The schedule-list tag is sent only on the first build after entry, then isFromStart is
        // set to false; a null value sends nothing.
        MySchedulesSettings.isFromStart?.let {
            if (it) {
                viewModel?.sendTagScheduleList()
                MySchedulesSettings.isFromStart = false
            }
        }

        // Runs on every rebuild, including rebuilds triggered by permission results and by
        // reloads.
        sendReview()

        binding.recyclerConfirmed.visibility = View.VISIBLE

        // Each adapter callback is bound to one of this fragment's handlers; empty strings stand
        // in for missing check-in and mobile-service ids, and the trailing lambda handles the
        // procedures tooltip.
        adapter = SchedulesAdapter(
            MySchedulesSettings.openCheckInId ?: "",
            MySchedulesSettings.openSchedulePrepId,
            MySchedulesSettings.mobileServiceMapId ?: "",
            this::onDetailClicked,
            this::onHowToArrivedClicked,
            this::onRescheduleClicked,
            this::onCancelClicked,
            this::onPreparationClicked,
            this::onFilterRefresh,
            this::onTooltipClicked,
            this::onActionButtonClicked
        ) {
            onProceduresTooltipClicked()
        }
        binding.recyclerConfirmed.adapter = adapter
        // Nested scrolling is disabled so the list scrolls together with its enclosing scrolling
        // layout.
        binding.recyclerConfirmed.isNestedScrollingEnabled = false
        binding.recyclerConfirmed.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )

        adapter?.submitList(schedules)
    }

    private fun sendReview() {
        // SCHEDULES and null both request the consult review, and IP requests the exam-instruction
        // review.
        when (MySchedulesSettings.reviewType) {
            ReviewType.SCHEDULES -> MySchedulesSettings.listener?.showSchedulesConsultReview()
            ReviewType.IP -> MySchedulesSettings.listener?.showExamInstructionReview()
            null -> MySchedulesSettings.listener?.showSchedulesConsultReview()
        }
        // The type is consumed, so later calls fall into the null branch and request the consult
        // review again.
        MySchedulesSettings.reviewType = null
    }

    /**
     * The adapter passes the filtered list here, so only the total count follows the filter and
     * the list itself is not rebuilt.
     */
    fun onFilterRefresh(schedules: List<ScheduleWrapper>) {
        configureTotalExams(schedules)
    }

    private fun configureTotalExams(schedules: List<ScheduleWrapper>) {
        // Sums the exams across all schedules; for example, schedules with 3 and 1 exams give 4,
        // and an empty list gives 0.
        val size = schedules.fold(0) { acc: Int, scheduleWrapper: ScheduleWrapper ->
            acc + scheduleWrapper.exams.size
        }

        // Built as fixed prefix, bold count, then a plural suffix chosen by the count, so the
        // wording agrees with the number shown.
        val boldText =
            SpannableStringBuilder().append(getString(R.string.total_exames_description_initial))
                .bold { append("$size") }.append(
                    resources.getQuantityString(
                        R.plurals.total_exames_description_end,
                        size
                    )
                )
        binding.tvTotalExams.text = boldText
    }

    fun onDetailClicked(schedule: ScheduleWrapper) {
        // Schedules that need exam authorization send a different analytics tag before the same
        // navigation.
        if (schedule.isExamAuthorizationRequired) {
            viewModel?.sendTagScheduleDetailsAuthorizationClick()
        } else {
            viewModel?.sendTagScheduleDetailsClick()
        }

        // The activity's fragment manager is stored in settings before the detail screen opens.
        MySchedulesSettings.fragManager = requireActivity().supportFragmentManager
        val details =
            NewScheduleDetailFragment.newInstance(schedule)
        findNavController().navigate(
            R.id.action_mySchedulesFrgment_to_newDetailFragment,
            details
        )
    }

    fun onHowToArrivedClicked(lat: Double, lng: Double) {
        openNavigation(lat, lng)
    }

    fun onPreparationClicked(schedule: ScheduleWrapper) {
        viewModel?.sendTagHowToPrepareClick()
        // The schedule's callId is what the preparation screen receives as its schedule id, with
        // an empty place name when the schedule has no point of care.
        showInstructionPreparation(schedule.callId, schedule.pointOfCare?.name ?: "")
    }

    private fun showInstructionPreparation(scheduleId: String, localName: String) {
        val instruction =
            PreparationInstructionFragment.putArgs(scheduleId, localName)
        findNavController().navigate(
            R.id.action_mySchedulesFrgment_to_preparationInstructionFragment,
            instruction
        )
    }

    fun onTooltipClicked(
        stepType: StepType?,
        stepStatus: StepStatus?,
        date: String?
    ) {
        // The insurance-restriction dialog is only for a TOTEM step with an INSURANCE_RESTRICTION
        // status; a TOTEM step with any other status falls into the generic tooltip below.
        if ((stepType == StepType.TOTEM && stepStatus == StepStatus.INSURANCE_RESTRICTION)) {
            viewModel?.sendInsuranceRestrictionModalTag()
            DialogUtils.showCustomRestrictionDialog(
                context = requireContext(),
                icon = ContextCompat.getDrawable(
                    requireContext(),
                    br.com.norleno.core.R.drawable.ic_undraw_my_documents_re
                ),
                title = getString(
                    R.string.health_insurance_restrictions_modal_title,
                    MySchedulesSettings.dataClient?.name?.getFirstName()
                ).getSpannableDescription() ?: SpannableString(""),
                message = getString(
                    R.string.health_insurance_restrictions_modal_description_only_date,
                    date
                ).getSpannableDescription() ?: SpannableString(""),
                buttonText = getString(R.string.keep_in_touch),
                buttonCloseCallback = {},
                buttonCallback = {
                    listener?.onPhoneClicked(
                        MySchedulesSettings.scheduleData?.contacts?.firstOrNull()?.number ?: ""
                    )
                    viewModel?.sendInsuranceRestrictionCallTag()
                }
            )
        } else if (stepType == StepType.CHECK_IN || stepType == StepType.ATTENDANCE_CONFIRMATION || stepType == StepType.TOTEM || stepType == StepType.PROFESSIONAL_ON_ROUTE) {
            // The current notification permission state is passed to the tooltip so it can show
            // content that depends on it; tooltips for any step type not listed here are not
            // shown.
            val notificationPermission =
                NotificationPermission.checkForNotificationPermission(requireContext())
            viewModel?.sendCheckInTooltipTag(stepType, stepStatus)
            AutoServiceDialog.showCustomTooltip(
                requireContext(),
                requireActivity(),
                stepType,
                stepStatus,
                notificationPermission
            ) {
                // The tooltip reports its own event tag back, and that tag is forwarded to
                // analytics.
                viewModel?.sendCustomTag(it)
            }
        }
    }

    fun onProceduresTooltipClicked() {
        viewModel?.sendCustomTag("schedules_exams_tooltip")
        AutoServiceDialog.showCustomModalDialog(
            requireContext(),
            icon = R.drawable.undraw_my_files_swob_1,
            title = getString(R.string.procedures_left_dialog_title),
            description = getString(R.string.procedures_left_dialog_description),
            button = getString(R.string.bt_undestood),
            null,
            listener = object : AutoServiceDialog.AutoServiceListener {},
            buttonActionVariant = TelvetraButton.ButtonType.FILLED
        )
    }

    private fun showAttendanceConfirmationSuccess(scheduleWrapper: ScheduleWrapper) {
        // The dialog text reformats the schedule date from the full timestamp pattern to day and
        // month and adds the arrival hour.
        AutoServiceDialog.showCustomModalDialog(
            requireContext(),
            R.drawable.ic_confirmation_success,
            getString(R.string.check_in_success_title),
            getString(
                R.string.check_in_success_description,
                DateUtil.getFormattedDate(
                    scheduleWrapper.date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                    "dd/MM"
                ),
                scheduleWrapper.scheduleArrivedHour
            ),
            getString(R.string.bt_undestood),
            "presenceconfirmation_confirm_close",
            scheduleRequestId = scheduleWrapper.callId,
            listener = object : AutoServiceDialog.AutoServiceListener {
                override fun okUnderstoodClicked(eventTag: String?) {
                    viewModel?.sendCustomTag(eventTag)
                    // The schedule is marked as confirmed locally before the reload; the fresh
                    // list then arrives through the scheduleSuccessReponse observer.
                    scheduleWrapper.hasAlreadyConfirmed = true
                    viewModel?.getSchedules(MySchedulesSettings.getDeviceId(requireContext()))
                }

                override fun onInstructionClicked(scheduleId: String) {
                    viewModel?.sendIpAttendanceConfirmationTag()
                    // The schedule id comes from the dialog, but the place name comes from the
                    // fragment's last action-tapped schedule field.
                    this@ConfirmedFragment.showInstructionPreparation(
                        scheduleId,
                        schedule?.pointOfCare?.name ?: ""
                    )
                }
            }
        )
    }

    private fun showAttendanceConfirmationError(scheduleWrapper: ScheduleWrapper) {
        AutoServiceDialog.showCustomModalDialog(
            requireContext(),
            R.drawable.ic_confirmation_error,
            getString(R.string.check_in_error_title),
            getString(R.string.check_in_error_description),
            getString(R.string.bt_try_again),
            null,
            modalAction = AutoServiceDialog.ModalAction.TRY_AGAIN,
            listener = object : AutoServiceDialog.AutoServiceListener {
                override fun onTryAgainClicked(eventTag: String?) {
                    viewModel?.sendCustomTag(eventTag)
                    // The retry sends the same schedule again; the new result returns through
                    // checkInResponse.
                    viewModel?.sendAttendanceConfirmation(scheduleWrapper)
                }
            }
        )
    }

    fun onActionButtonClicked(schedule: ScheduleWrapper, action: StepAction?) {
        // The schedule is stored before dispatching, because the location check, the ticket
        // retries and the success dialog read this field later.
        this.schedule = schedule

        // A null action or any other action does nothing.
        when (action) {
            StepAction.DO_CHECK_IN -> {
                doCheckIn(schedule)
                viewModel?.sendCustomTag("checkin_click")
            }

            StepAction.DO_TOTEM -> {
                viewModel?.sendCustomTag("totem_arrived_unit_click")
                checkUserLocation(schedule.pointOfCare?.pointOfCareId ?: "")
            }

            StepAction.DO_ATTENDANCE_CONFIRMATION -> {
                doAttendanceConfirmation(schedule)
            }

            StepAction.DO_MOBILE_SERVICE -> {
                println("URL:::" + schedule.scheduleStep?.mobileServiceMapUrl)
                // The map opens only when the step has a URL, while the tag below is sent either
                // way.
                schedule.scheduleStep?.mobileServiceMapUrl?.apply {
                    InAppBrowser.openUrlInBrowser(requireContext(), this)
                }
                viewModel?.sendCustomTag("mobile_service_open_map")
            }
            else -> {}
        }
    }

    private fun checkUserLocation(unitCode: String) {
        // The checking-location state is reset to false before each new location request.
        viewModel?.setCheckingLocation(false)
        LocationUtil(requireContext()).getUserLocation({ location ->
            location?.apply {
                viewModel?.checkUserLocation(
                    latitude.toString(),
                    longitude.toString(),
                    unitCode, schedule?.callId ?: "", schedule?.scheduleEndDate ?: "",
                    MySchedulesSettings.getDeviceId(requireContext())
                )

            } ?: showTicketError {
                checkUserLocation(unitCode)
            }
        })
    }

    private fun navigateToTicket(ticket: Int) {
        // The numeric ticket is passed to the ticket screen as a string under the "ticket" key.
        val bundle = Bundle().apply { this.putString("ticket", ticket.toString()) }
        findNavController().navigate(R.id.action_mySchedulesFrgment_to_totemTicketFragment, bundle)
        viewModel?.sendCustomTag("show_password_totem")
    }

    /**
     * Generic error dialog whose single button runs the supplied retry, so each caller chooses
     * what to repeat.
     */
    private fun showTicketError(retry: () -> Unit) {
        DialogUtils.showCustomLocationDialog(
            requireContext(),
            ContextCompat.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_location_error),
            SpannableString("Desculpe, algo inesperado aconteceu"),
            SpannableString(
                "Tente de novo, e se o erro persistir" +
                        "\nretire a senha na unidade"
            ),
            "Tentar de novo",
        ) {
            retry.invoke()
        }
    }


    private fun showNotOnLocationDialog() {
        DialogUtils.showCustomLocationDialog(
            requireContext(),
            ContextCompat.getDrawable(
                requireContext(),
                br.com.norleno.core.R.drawable.ic_location_with_person
            ),
            SpannableString("Parece que você ainda não chegou na unidade"),
            SpannableString("Avise quando chegar lá, combinado?"),
            "Ok, entendi",
        ) {
            // The button only sends an analytics tag and the user has to tap the action again once
            // they have arrived.
            viewModel?.sendCustomTag("totem_arrived_unit_click")
        }
    }

    private fun doCheckIn(schedule: ScheduleWrapper) {
        // Customer data is requested only when the user accepts the onboarding sheet; the answer
        // arrives through customerDataResponse, which opens the check-in screen.
        CheckInOnboardingBottomSheet.newInstance {
            viewModel?.sendCustomTag("checkin_onboarding_click")
            viewModel?.sendCustomTag("checkinhome_onboarding_click", false)
            viewModel?.getCustomerData(
                schedule.callId,
                schedule.scheduleId,
                schedule.date,
                schedule.pointOfCare?.pointOfCareId?.toInt() ?: 0,
                schedule.pointOfCare?.name ?: "",
                schedule.isNewCheckInFlow
            )
        }.also {
            it.showWhenStarted(
                viewLifecycleOwner,
                childFragmentManager,
                null
            )
        }
        // Sent as soon as the sheet is requested, before the user interacts with it.
        viewModel?.sendCustomTag("show_onboarding_checkin")
    }

    private fun doAttendanceConfirmation(schedule: ScheduleWrapper) {
        viewModel?.sendTagScheduleMenuClick("presenceconfirmation_confirm")
        // The result arrives through checkInResponse, which shows the success or error dialog.
        viewModel?.sendAttendanceConfirmation(schedule)
    }

    private fun openCheckInFlow(
        requestId: String,
        scheduleId: String,
        date: String?,
        unitId: Int,
        customerData: CustomerData?,
        localName: String,
        isNewCheckInFlow: Boolean
    ) {
        val scheduleDate =
            if (date.isNullOrEmpty()) null else date

        // Without customer data no screen opens; isNewCheckInFlow chooses between the two check-in
        // activities, both started with the same arguments.
        customerData?.let {
            if (isNewCheckInFlow) {
                NewCheckInActivity.startActivity(
                    requireContext(),
                    requestId,
                    scheduleId,
                    scheduleDate,
                    unitId, it,
                    isFreeDemandFlow = false,
                    localName
                )
            } else {
                CheckInActivity.startActivity(
                    requireContext(),
                    requestId,
                    scheduleId,
                    scheduleDate,
                    unitId, it,
                    isFreeDemandFlow = false,
                    localName
                )
            }
        }
    }

    fun onRescheduleClicked(schedule: ScheduleWrapper) {
        // The schedule and the flow are recorded before requesting info, because the infoCancel
        // observer needs both to pick the reschedule sheets.
        currentClicked = schedule
        buttonClickStatus = ScheduleEnum.RESCHEDULE

        viewModel?.sendTagRescheduleClick()
        viewModel?.getCancelInfo(schedule)
    }

    private fun openFlowException(schedule: ScheduleWrapper) {
        // Opens an exception sheet whose two follow-up actions each open another sheet: cancel
        // leads to CANCEL_EXCEPTION and reschedule leads to RESCHEDULE_EXCEPTION.
        configureScheduleBottomSheet(
            schedule,
            ActionTypeEnum.RESCHEDULE_SUGGESTION_EXCEPTION,
            {
                configureScheduleBottomSheet(
                    schedule = schedule,
                    actionType = ActionTypeEnum.CANCEL_EXCEPTION
                )
            },
            {
                configureScheduleBottomSheet(
                    schedule = schedule,
                    actionType = ActionTypeEnum.RESCHEDULE_EXCEPTION
                )
            }
        )
    }

    private fun setupInfoCancelObserver() {
        viewModel?.infoCancel?.observe(viewLifecycleOwner) { result ->
            val currentScheduleClicked = result[currentClicked]

            currentScheduleClicked?.let {
                when (buttonClickStatus) {
                    ScheduleEnum.RESCHEDULE -> openBottomSheetRescheduleFlow(it)
                    ScheduleEnum.CANCEL -> openBottomSheetCancelFlow(it)
                    else -> {}
                }
            }
        }
    }

    private fun openBottomSheetRescheduleFlow(currentScheduleClicked: CancelInfoResponse) {
        // Copying the info onto the schedule lets the sheets opened below read cancellation and
        // rescheduling details from the schedule itself.
        currentClicked?.cancellationInfo = currentScheduleClicked.cancellationInfo
        currentClicked?.rescheduleInfo = currentScheduleClicked.reschedulingInfo

        currentClicked?.apply {
            // The branches are checked in order: cancel not enabled gives RESCHEDULE_EXCEPTION
            // even when digital scheduling exists; otherwise digital scheduling gives
            // QUESTION_RESCHEDULE; otherwise RESCHEDULE_WITHOUT_AD.
            when {
                !currentScheduleClicked.cancelEnabled -> {
                    configureScheduleBottomSheet(
                        this,
                        ActionTypeEnum.RESCHEDULE_EXCEPTION
                    )
                }

                MySchedulesSettings.scheduleData?.hasDigitalSchedule == true -> {
                    configureScheduleBottomSheet(
                        this,
                        ActionTypeEnum.QUESTION_RESCHEDULE
                    )
                }

                else -> {
                    configureScheduleBottomSheet(
                        this,
                        ActionTypeEnum.RESCHEDULE_WITHOUT_AD
                    )
                }
            }
        }
    }

    private fun openBottomSheetCancelFlow(currentScheduleClicked: CancelInfoResponse) {
        currentClicked?.cancellationInfo = currentScheduleClicked.cancellationInfo
        currentClicked?.rescheduleInfo = currentScheduleClicked.reschedulingInfo

        currentClicked?.apply {
            // The branches are checked in order: cancel not enabled opens the exception flow,
            // digital scheduling suggests rescheduling first, and otherwise the cancel sheet
            // without the ad opens.
            when {
                !currentScheduleClicked.cancelEnabled -> {
                    openFlowException(this@apply)
                }

                MySchedulesSettings.scheduleData?.hasDigitalSchedule == true -> {
                    configureScheduleBottomSheet(
                        this,
                        ActionTypeEnum.RESCHEDULE_SUGGESTION
                    )
                }

                else -> {
                    configureScheduleBottomSheet(
                        this,
                        ActionTypeEnum.CANCEL_WITHOUT_AD
                    )
                }
            }
        }
    }

    fun onCancelClicked(schedule: ScheduleWrapper) {
        // Same recording as for reschedule, but with status CANCEL, so the shared infoCancel
        // observer opens the cancel sheets.
        currentClicked = schedule
        buttonClickStatus = ScheduleEnum.CANCEL
        viewModel?.sendTagCancelScheduleClick()
        viewModel?.getCancelInfo(schedule)
    }

    private fun openAutoScheduleCancel(schedule: ScheduleWrapper, tag: String) {
        // With auto-cancellation enabled, the sheet opens only when the contact phone is cached
        // and nothing happens otherwise; false or null opens the plain CANCEL sheet.
        when (MySchedulesSettings.isAutoCancellationEnabled) {
            true -> {
                MySchedulesSettings.firebasePhone?.let { firebasePhone ->
                    configureAutoCancelationBottomSheet(schedule, firebasePhone)
                }
            }

            else -> {
                configureScheduleBottomSheet(
                    schedule,
                    ActionTypeEnum.CANCEL
                )
            }
        }
    }

    /**
     * Shows one schedule sheet for the given action type; its listener can open further sheets
     * through this same method with another type, which is how the question, suggestion and
     * redirect steps chain together.
     */
    private fun configureScheduleBottomSheet(
        schedule: ScheduleWrapper,
        actionType: ActionTypeEnum,
        cancelAction: () -> Unit = {},
        rescheduleAction: () -> Unit = {}
    ) {
        ScheduleBottomSheet.newInstance(
            context = requireContext(),
            schedule = schedule,
            listener = object : ScheduleBottomSheetListener {
                override fun openPartialRescheduleBottomSheet() {
                    configurePartialRescheduleBottomSheet(schedule)
                }

                override fun openRescheduleWeb() {
                    // Only runs when settings hold a digital-schedule URL; the tokenized URL
                    // returns through tokenResponseBrowserSuccess and is opened by openBrowser.
                    MySchedulesSettings.scheduleData?.digitalScheduleUrl?.let { url ->
                        viewModel?.getDigitalScheduleToken(
                            isRescheduleFlow = true,
                            consultUrl = url,
                            openInApp = true
                        )
                    }
                }

                override fun cancelAnyway(schedule: ScheduleWrapper, tag: String) {
                    // Confirming the cancel leads either to the auto-cancellation sheet or to the
                    // plain CANCEL sheet, as decided in openAutoScheduleCancel.
                    openAutoScheduleCancel(schedule, tag)
                }

                override fun openSuggestionRescheduleBottomSheet() {
                    configureScheduleBottomSheet(schedule, ActionTypeEnum.QUESTION_RESCHEDULE)
                }

                override fun openCancelQuestionBottomSheet() {
                    configureScheduleBottomSheet(schedule, ActionTypeEnum.QUESTION_CANCEL)
                }

                override fun openPartialCancelBottomSheet() {
                    configureScheduleBottomSheet(schedule, ActionTypeEnum.CANCEL_REDIRECT)
                }

                override fun openPhoneCall(
                    number: String,
                    type: String,
                    flow: ConfirmationFlow?
                ) = number.checkCallPhoneStoragePermission(requireContext())

                override fun scheduleCallClick(
                    number: String?,
                    tag: String?,
                    flow: ConfirmationFlow?
                ) {
                    // A sheet without its own number falls back to the cac number of the cached
                    // contact phone; the tag is sent in both cases.
                    if (number != null) {
                        number.checkCallPhoneStoragePermission(requireContext())
                    } else {
                        MySchedulesSettings.firebasePhone?.cac.checkCallPhoneStoragePermission(
                            requireContext()
                        )
                    }

                    viewModel?.sendSchedulesBottomSheetClick(tag)
                }

                override fun openWhatsApp(
                    url: String,
                    type: String,
                    flow: ConfirmationFlow?
                ) = openWhatsAppUrl(url)

                override fun openWhatsAppByNumber(
                    number: String,
                    tag: String,
                    modalType: RescheduleDialogUtil.ModalType?,
                    flow: ConfirmationFlow?
                ) {
                    openWhatsApp(number, modalType)
                    viewModel?.sendSchedulesBottomSheetClick(tag)
                }
            },
            actionType = actionType,
            viewModel = viewModel,
            cancelAction = { cancelAction.invoke() },
            rescheduleAction = { rescheduleAction.invoke() }
        ).also {
            // Showing is delegated to showWhenStarted with the view lifecycle and the child
            // fragment manager, so the sheet belongs to this fragment.
            it.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }
    }

    /**
     * The partial-reschedule sheet only supports phone actions, and its cancel and reschedule
     * actions are no-ops.
     */
    private fun configurePartialRescheduleBottomSheet(schedule: ScheduleWrapper) {
        ScheduleBottomSheet.newInstance(
            context = requireContext(),
            schedule = schedule,
            listener = object : ScheduleBottomSheetListener {
                override fun openPhoneCall(
                    number: String,
                    type: String,
                    flow: ConfirmationFlow?
                ) = number.checkCallPhoneStoragePermission(requireContext())

                override fun scheduleCallClick(
                    number: String?,
                    tag: String?,
                    flow: ConfirmationFlow?
                ) {
                    if (number != null) {
                        number.checkCallPhoneStoragePermission(requireContext())
                    } else {
                        MySchedulesSettings.firebasePhone?.cac.checkCallPhoneStoragePermission(
                            requireContext()
                        )
                    }
                    viewModel?.sendSchedulesBottomSheetClick(tag)
                }
            },
            actionType = ActionTypeEnum.PARTIAL_RESCHEDULE,
            viewModel = viewModel,
            cancelAction = { },
            rescheduleAction = { }
        ).also {
            it.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }
    }

    private fun configureAutoCancelationBottomSheet(
        schedule: ScheduleWrapper,
        phone: FirebasePhone
    ) {
        // The confirm button requests the cancellation; its outcome arrives through the
        // cancellationSuccess and cancellationError observers.
        AutoCancellationBottomSheet.newInstance(
            schedule,
            object : AutoCancelationListener {
                override fun onTapSeeAll(schedule: ScheduleWrapper) {
                    NewScheduleDetailFragment.newInstance(schedule).also {
                        findNavController().navigate(
                            R.id.action_mySchedulesFrgment_to_newDetailFragment,
                            it
                        )
                    }
                }

                override fun onTapContactUs(number: String, isError: Boolean?) {
                    // The contact tag depends on whether the sheet was reporting an error, with
                    // null counted as no error, and the number is dialled either way.
                    if (isError == true) viewModel?.sendTagContactUsCancellationErrorClick()
                    else viewModel?.sendTagContactUsCancellationClick()
                    number.checkCallPhoneStoragePermission(requireContext())
                }

                override fun onTapConfirm(schedule: ScheduleWrapper) {
                    viewModel?.sendTagConfirmCancellationClick()
                    viewModel?.scheduleCancellation(schedule, MySchedulesSettings.clientId)
                }
            },
            phone
        ).also {
            it.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }
    }

    private fun openNavigation(latitude: Double, longitude: Double) {
        viewModel?.sendTagNavigateScheduleClick()
        // The URI is kept outside the try so that the fallback intent can reuse it.
        var uri: Uri? = null
        try {
            // The coordinates appear both as position and as query; for example, -23.5 and -46.6
            // give "geo:-23.5,-46.6?q=-23.5,-46.6", and Kotlin's Double-to-string conversion
            // always writes a dot as the decimal separator.
            uri = Uri.parse(
                String.format(
                    Locale.ENGLISH,
                    "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                )
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent
                .flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When the first launch finds no handler, the same intent is retried without the
            // new-task flag, and only after that fails is the store opened.
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (innerEx: ActivityNotFoundException) {
                openMapsStore()
            }
        }
    }

    private fun openMapsStore() {
        // Tries the store app's market URI first and falls back to the web store page when no
        // store app handles it.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.apps.maps")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps")
                )
            )
        }
    }

    /**
     * The overrides from here down serve the success and error dialogs that receive this fragment
     * as their listener.
     */
    override fun onTapSeeAll(schedule: ScheduleWrapper) {
        NewScheduleDetailFragment.newInstance(schedule).also {
            findNavController().navigate(R.id.action_mySchedulesFrgment_to_newDetailFragment, it)
        }
    }

    override fun onTapConfirm(schedule: ScheduleWrapper) {
        viewModel?.sendTagConfirmCancellationClick()
        viewModel?.scheduleCancellation(schedule, MySchedulesSettings.clientId)
    }

    override fun onTapContactUs(number: String, isError: Boolean?) {
        if (isError == true) viewModel?.sendTagContactUsCancellationErrorClick()
        else viewModel?.sendTagContactUsCancellationClick()
        number.checkCallPhoneStoragePermission(requireContext())
    }

    override fun onTapClose() {
        viewModel?.sendTagCloseCancellationErrorClick()
    }

    override fun onTapContinue(isOkButton: Boolean?, schedule: ScheduleWrapper?) {
        // The understood tag is sent only when the OK button was used, while the removal and
        // refresh below run for any continue.
        if (isOkButton == true) viewModel?.sendTagUnderstoodCancellationClick()

        // The cancelled schedule is removed through the parent listener before refreshing, and the
        // cancel review is requested afterwards.
        schedule?.let {
            listener?.removeSchedule(it)
        }
        listener?.onRefresh()

        MySchedulesSettings.listener?.showSchedulesCancelReview(true)
    }

    override fun onCancel() {
    }

    override fun onTapBack() {
    }

    private fun showCancellationError(error: ErrorResponse) {
        // Error code 1 shows the no-connection screen and code 4 shows the auto-cancellation error
        // dialog, but only when the contact phone is cached; every other code shows the generic
        // service error.
        when (error.errorCode) {
            1 -> showNoConnection(this)
            4 -> {
                MySchedulesSettings.firebasePhone?.let { firebasePhone ->
                    AutoServiceDialog.showAutoCancellationErrorDialog(
                        requireContext(),
                        firebasePhone,
                        this
                    )
                }
            }

            else -> showServiceError(this)
        }
    }

    companion object {
        fun newInstance(
            schedules: List<ScheduleWrapper>?,
            listener: ScheduleListener? = null
        ): ConfirmedFragment =
            ConfirmedFragment(ArrayList(schedules.orEmpty()), listener)
    }
}
