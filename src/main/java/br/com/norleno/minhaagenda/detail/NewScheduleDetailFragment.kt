/*
 * Shows the detail of one schedule passed in the fragment arguments: its date, arrival hour, list
 * of exams, and a badge with the authorization status of its procedures. onViewCreated connects
 * the shared MySchedulesViewModel, then the toolbar, the static views and the procedureStatus
 * observer, and only then asks the view model whether the insurance authorization feature is on.
 * Only when that toggle emits true does the fragment request the status by callId and fetch a
 * WhatsApp URL from remote config. Each status result sets the badge style, may open a modal
 * dialog, and sends an analytics tag. The urlWhatsApp field links the remote-config observer to
 * the restriction modal, which offers WhatsApp when a URL is set and the phone otherwise.
 */
package br.com.norleno.minhaagenda.detail

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.remoteConfig.RemoteConfigViewModel
import br.com.norleno.minhaagenda.common.ui.AutoServiceDialog
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.confirmed.PreparationInstructionFragment
import br.com.norleno.minhaagenda.databinding.FragmentNewScheduleDetailV2Binding
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.toSpannableBold
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel
import br.com.norleno.minhaagenda.util.DateUtil
import java.util.Locale

class NewScheduleDetailFragment : BaseFragment(),
    ContactBottomSheet.CustomBottomDialogListener {

    companion object {
        const val ARG_SCHEDULE: String = "ARG_SCHEDULE"

        /**
         * Returns only the argument Bundle, not a fragment, so callers pass it to navigation or
         * set it as arguments themselves. The key must stay ARG_SCHEDULE, because scheduleWrapper
         * reads it back under that key.
         */
        fun newInstance(schedule: ScheduleWrapper): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_SCHEDULE, schedule)
            return args
        }
    }

    private var viewModel: MySchedulesViewModel? = null
    private lateinit var binding: FragmentNewScheduleDetailV2Binding
    private var urlWhatsApp: String? = null

    /**
     * Read once, on first access. On API 33 and up it uses the typed getParcelable overload, and
     * on older versions it uses the untyped one with a safe cast. It is null when there are no
     * arguments or the key is absent; then initView configures nothing and status requests get a
     * null callId.
     */
    private val scheduleWrapper by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_SCHEDULE, ScheduleWrapper::class.java)
        } else {
            arguments?.getParcelable<ScheduleWrapper>(ARG_SCHEDULE) as? ScheduleWrapper
        }
    }

    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_new_schedule_detail_v2, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViewModel has to run first, because every later step reaches the view model through
        // the nullable viewModel field. The LiveData observers below are bound to
        // viewLifecycleOwner, so they stop when the view is destroyed, not the fragment.
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        initToolbar()
        initView()
        setupProcedureStatus()
        // Starts the toggle check; its answer comes back through the isShowInsuranceAuthEnabled
        // LiveData observed in setupObserverToggle.
        viewModel?.isShowInsuranceAuthEnabled()
        setupObserverToggle()
    }

    private fun setupObserverWhatsAppUrl() {
        // Keeps only the latest URL. openRestrictionModal reads the field when it runs, so a
        // restriction status shown before the URL arrives opens the modal with the phone option.
        remoteConfigViewModel.insuranceAuthWhatsAppCapsUrl.observe(viewLifecycleOwner) {
            urlWhatsApp = it
        }
    }

    private fun setupObserverToggle() {

        // The status request goes out before the URL fetch, so the badge can appear while
        // urlWhatsApp is still null. When the feature is off, the badge is hidden and the plain
        // detail-view tag is sent instead.
        viewModel?.isShowInsuranceAuthEnabled?.observe(viewLifecycleOwner) { isShow ->
            if (isShow) {
                setupObserverWhatsAppUrl()
                viewModel?.getProceduresStatus(scheduleWrapper?.callId)
                remoteConfigViewModel.fetchInsuranceAuthWhatsAppCapsUrl()
            } else {
                binding.llStatusProcedure.visibility = View.GONE
                viewModel?.sendTagShowDetails()
            }
        }
    }

    /**
     * One check, whether url is null or empty, picks the button text, icon and action together.
     * For example, null gives the phone text, the ic_phone_white icon and the phone permission
     * check, while a non-empty URL gives the WhatsApp variants. toSpannableBold can return null,
     * so an empty SpannableString is used instead.
     */
    private fun openRestrictionModal(url: String?) {
        val title =
            getString(R.string.restriction_title).toSpannableBold() ?: SpannableString("")

        val message =
            getString(R.string.restriction_message).toSpannableBold() ?: SpannableString("")

        requireContext().let { context ->
            DialogHelper.showCustomVerticalButtonsDialog(
                context = context,
                title = title,
                message = message,
                positiveButtonText = getString(
                    if (!url.isNullOrEmpty()) R.string.restriction_open_whats_app
                    else R.string.restriction_open_phone
                ),
                onPositiveButtonClick = {
                    if (!url.isNullOrEmpty()) {
                        openWhatsAppUrl(url)
                        viewModel?.sendTagRestrictionWppClick()
                    } else {
                        viewModel?.sendTagRestrictionPhoneClick()
                        // cac is read through a safe call, so a null firebasePhone passes null to
                        // the extension rather than skipping the call.
                        MySchedulesSettings.firebasePhone?.cac.checkCallPhoneStoragePermission(
                            requireContext()
                        )
                    }
                },
                positiveButtonIcon = if (!url.isNullOrEmpty()) R.drawable.ic_whatsapp_white else R.drawable.ic_phone_white,
                negativeButtonText = getString(R.string.restriction_close),
                onNegativeButtonClick = {},
            )
        }
    }

    /**
     * Retry asks again with the same callId. The answer comes back through the procedureStatus
     * observer, so another failure opens this modal again.
     */
    private fun openErrorStatusModal() {
        val message =
            getString(R.string.restriction_modal_generic_message)
                .toSpannableBold() ?: SpannableString("")

        requireContext().let { context ->
            DialogHelper.showCustomVerticalButtonsDialog(
                context,
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_generic_error_restriction),
                message = message,
                positiveButtonText = getString(R.string.restriction_try_again),
                onPositiveButtonClick = {
                    viewModel?.sendTagErrorAuthorizationRetryClick()
                    viewModel?.getProceduresStatus(scheduleWrapper?.callId)
                },
                positiveButtonIcon = null,
                negativeButtonText = getString(R.string.restriction_close),
                onNegativeButtonClick = { },
            )
        }
    }

    private fun setupProcedureStatus() {
        // Priority is loading, then error, then noContent, then a non-empty message. A finished
        // state with none of these only hides the progress bar and leaves the badge unchanged.
        viewModel?.procedureStatus?.observe(viewLifecycleOwner) {
            when {
                it.isLoading -> {
                    binding.includeProgress.progress.visibility = View.VISIBLE
                }
                else -> {
                    binding.includeProgress.progress.visibility = View.GONE

                    when {
                        it.error != null -> {
                            binding.llStatusProcedure.visibility = View.GONE
                            openErrorStatusModal()
                            viewModel?.sendTagShowDetailsErrorAuthorization()
                        }
                        it.noContent != null -> {
                            binding.llStatusProcedure.visibility = View.GONE
                            viewModel?.sendTagShowDetails()
                        }
                        it.message.isNotEmpty() -> {
                            // The message is lowercased before it is compared with the string
                            // resources, so a status matches only if the resource text is in
                            // lowercase. The badge still shows the message with its original case
                            // (see the text set after this block).
                            when (it.message.lowercase()) {
                                getString(R.string.restriction_status_waiting) -> {
                                    binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_waiting)
                                    binding.tvStatusProcedure.setTextColor(Color.parseColor("#262626"))
                                    binding.ivWarningRestriction.visibility = View.GONE
                                    viewModel?.sendTagShowDetailsWaitingAuthorization()
                                }
                                getString(R.string.restriction_status_restriction) -> {
                                    binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_restriction)
                                    binding.tvStatusProcedure.setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.supportProblemPureLight
                                        )
                                    )
                                    binding.ivWarningRestriction.visibility = View.VISIBLE
                                    // The modal opens on every delivery of a restriction status,
                                    // not just on a tap. The badge also becomes clickable so the
                                    // user can reopen it later.
                                    openRestrictionModal(urlWhatsApp)
                                    binding.llStatusProcedure.setOnClickListener {
                                        viewModel?.sendTagRestrictionAuthorizationClick()
                                        openRestrictionModal(urlWhatsApp)
                                    }
                                    viewModel?.sendTagShowDetailsRestrictionAuthorization()
                                }
                                getString(R.string.restriction_status_approve) -> {
                                    binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_approve)
                                    binding.ivWarningRestriction.visibility = View.GONE
                                    binding.tvStatusProcedure.setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.supportSuccessPureLight
                                        )
                                    )
                                    viewModel?.sendTagShowDetailsApproveAuthorization()
                                }
                                else -> {
                                    binding.llStatusProcedure.visibility = View.VISIBLE
                                    viewModel?.sendTagShowDetails()
                                }
                            }
                            // Every non-empty message ends here, so the badge is visible whichever
                            // branch styled it.
                            binding.llStatusProcedure.visibility = View.VISIBLE
                            binding.tvStatusProcedure.text = it.message
                        }
                    }
                }
            }
        }
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // This is an unchecked cast: a null or a different ViewModel type throws here instead of
        // leaving the field null.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun initToolbar() {
        // The listener keeps the binding of the view it was registered for
        val binding = binding
        val navController = findNavController()
        NavigationUI.setupWithNavController(binding.toolbarNewSchedule, navController)

        // On each destination change it sets the back arrow again, but only while the fragment
        // still has a context.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbarNewSchedule.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        // Removing the listener when the view lifecycle is destroyed stops the NavController,
        // which outlives this view, from keeping it.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                navController.removeOnDestinationChangedListener(listener)
            }
        })
    }

    private fun initView() {
        // When scheduleWrapper is null, the date, exam list and preparation button stay unset, but
        // the tooltip below is still wired.
        scheduleWrapper?.let { schedule ->
            configureView(schedule)
            setupClickListeners(schedule)
        }

        binding.btStepTooltipProceduresDetail.visibility = View.VISIBLE
        binding.btStepTooltipProceduresDetail.setOnClickListener {
            viewModel?.sendCustomTag("schedules_exams_tooltip")

            AutoServiceDialog.showCustomModalDialog(context = requireContext(),
                icon = R.drawable.undraw_my_files_swob_1,
                title = getString(R.string.procedures_left_dialog_title),
                description = getString(R.string.procedures_left_dialog_description),
                button = getString(R.string.bt_undestood),
                listener = object : AutoServiceDialog.AutoServiceListener {
                    override fun onTapBack() {
                        super.onTapBack()
                    }

                    override fun onTapConfirm(schedule: ScheduleWrapper) {
                        super.onTapConfirm(schedule)
                    }

                    override fun onTapSeeAll(schedule: ScheduleWrapper) {
                        super.onTapSeeAll(schedule)
                    }

                    override fun onTapClose() {
                        super.onTapClose()
                    }

                    override fun onTapContactUs(number: String, isError: Boolean?) {
                        super.onTapContactUs(number, isError)
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun okUnderstoodClicked(eventTag: String?) {}
                })
        }
    }

    /**
     * For example, a scheduleDay of "segunda-feira" becomes "Segunda". The date must match
     * yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ and is reduced to day/month, giving "Segunda, dd/MM".
     * capitalize with a Locale uppercases only the first character.
     */
    private fun configureView(schedule: ScheduleWrapper) {
        // Drops the "-feira" suffix from weekday names before capitalizing
        binding.scheduleDate = "${schedule.scheduleDay.replace("-feira", "").trim().capitalize(
            Locale.getDefault()
        )}, ${
            DateUtil.getFormattedDate(
                inputDate = schedule.date,
                inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                outputFormat = "dd/MM"
            )
        }"
        binding.scheduleArriveHour =
            getString(R.string.new_procedures_arrived_hour, schedule.scheduleArrivedHour)
        // The count comes from the same exams list that feeds the adapter, so the header and the
        // list always agree.
        binding.proceduresQuantity = schedule.exams.size

        val adapter = NewExamAdapter(schedule.exams)
        binding.recyclerProcedures.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerProcedures.adapter = adapter
    }

    private fun setupClickListeners(schedule: ScheduleWrapper) {
        binding.btnPreparation.setOnClickListener {
            viewModel?.sendTagHowToPrepareDetailClick()
            // Sends the callId and the point-of-care name, using an empty string when pointOfCare
            // is null so the argument is never null.
            findNavController().navigate(
                R.id.action_newDetailFragment_to_preparationInstructionFragment,
                PreparationInstructionFragment.putArgs(
                    schedule.callId, schedule.pointOfCare?.name ?: ""
                )
            )
        }
    }
}
