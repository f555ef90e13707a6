/*
 * Shows the details of a free-demand schedule that arrives as a serialized wrapper in the fragment
 * arguments: its products fill a recycler list, the toolbar follows the nav controller, and a
 * button opens preparation instructions. onViewCreated sets up in order: the view model, the
 * toolbar, the views, the procedure-status observer, and then the insurance-auth toggle observer.
 * When the toggle emits true, the fragment starts observing the WhatsApp URL from remote config,
 * requests procedure statuses for the schedule's origin id and fetches that URL. Each status state
 * sets the badge style, sends analytics tags and may open dialogs; the nav destination listener
 * added in initToolbar is removed in onDestroyView.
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
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.remoteConfig.RemoteConfigViewModel
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.confirmed.PreparationInstructionFragment
import br.com.norleno.minhaagenda.databinding.FragmentNewScheduleDetailV2Binding
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemandWrapper
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.toSpannableBold
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel
import java.util.Locale

class NewFreeScheduleDetailFragment : BaseFragment(), ContactBottomSheet.CustomBottomDialogListener {

    companion object {
        /**
         * Bundle key shared by arguments() when building the bundle and by initView when reading
         * it back, so both must use this same constant.
         */
        private const val SCHEDULES_ARGS = "schedulesArgs"

        /**
         * Builds the navigation argument bundle for this screen; the wrapper is stored with
         * putSerializable, so it must be Serializable.
         */
        fun arguments(schedules: ScheduleFreeDemandWrapper): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(SCHEDULES_ARGS, schedules)
            return bundle
        }
    }

    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
    private lateinit var binding: FragmentNewScheduleDetailV2Binding
    /**
     * Nullable until initViewModel assigns it; every call goes through ?. so calls made before
     * then do nothing.
     */
    private var viewModel: MySchedulesViewModel? = null
    private var urlWhatsApp: String? = null
    /**
     * Supplies origin?.id to each status request and to the retry; if no schedule was parsed, null
     * is passed as the id.
     */
    private var currentSchedule: ScheduleFreeDemandWrapper? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onDestroyView() {
        // The listener captures binding, so it is removed here to stop the nav controller from
        // calling into a destroyed view.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_new_schedule_detail_v2,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        initToolbar()
        initView()
        setupProcedureStatus()
        // Called before setupObserverToggle attaches its observer; the toggle result is handled
        // only through the LiveData observed there.
        viewModel?.isShowInsuranceAuthEnabled()
        setupObserverToggle()
    }

    private fun setupObserverWhatsAppUrl() {
        // Each emission overwrites urlWhatsApp; until the first one arrives the field stays null
        // and restriction dialogs fall back to the phone option.
        remoteConfigViewModel.insuranceAuthWhatsAppCapsUrl.observe(viewLifecycleOwner) { urlWhatsApp = it }
    }

    private fun setupObserverToggle() {
        viewModel?.isShowInsuranceAuthEnabled?.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) {
                setupObserverWhatsAppUrl()
                viewModel?.getProceduresStatus(currentSchedule?.origin?.id)
                remoteConfigViewModel.fetchInsuranceAuthWhatsAppCapsUrl()
            } else {
                binding.llStatusProcedure.isVisible = false
            }
        }
    }

    private fun openRestrictionModal(url: String?) {
        // toSpannableBold can return null, so an empty SpannableString is used to keep the dialog
        // arguments non-null.
        val title = getString(R.string.restriction_title).toSpannableBold() ?: SpannableString("")
        val subtitle = getString(R.string.restriction_message).toSpannableBold() ?: SpannableString("")
        DialogHelper.showCustomVerticalButtonsDialog(
            context = requireContext(),
            title = title,
            message = subtitle,
            positiveButtonText = if (!url.isNullOrEmpty()) getString(R.string.restriction_open_whats_app) else getString(R.string.restriction_open_phone),
            onPositiveButtonClick = {
                if (!url.isNullOrEmpty()) {
                    openWhatsAppUrl(url)
                    viewModel?.sendTagRestrictionWppClick()
                } else {
                    viewModel?.sendTagRestrictionPhoneClick()
                    // Uses the phone number held in MySchedulesSettings; the extension is called
                    // even when that value or firebasePhone is null.
                    MySchedulesSettings.firebasePhone?.cac.checkCallPhoneStoragePermission(requireContext())
                }
            },
            positiveButtonIcon = if (!url.isNullOrEmpty()) R.drawable.ic_whatsapp_white else R.drawable.ic_phone_white,
            negativeButtonText = getString(R.string.restriction_close),
            onNegativeButtonClick = {}
        )
    }

    private fun openErrorStatusModal() {
        val subtitle = getString(R.string.restriction_modal_generic_message).toSpannableBold() ?: SpannableString("")
        DialogHelper.showCustomVerticalButtonsDialog(
            context = requireContext(),
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_generic_error_restriction),
            message = subtitle,
            positiveButtonText = getString(R.string.restriction_try_again),
            onPositiveButtonClick = {
                viewModel?.sendTagErrorAuthorizationRetryClick()
                viewModel?.getProceduresStatus(currentSchedule?.origin?.id)
            },
            positiveButtonIcon = null,
            negativeButtonText = getString(R.string.restriction_close),
            onNegativeButtonClick = {}
        )
    }

    private fun setupProcedureStatus() {
        viewModel?.procedureStatus?.observe(viewLifecycleOwner) { state ->
            binding.includeProgress.progress.isVisible = state.isLoading
            if (!state.isLoading) {
                // The checks run in order: error, then noContent, then a non-empty message. A
                // state with none of these leaves the badge as it was.
                when {
                    state.error != null -> {
                        binding.llStatusProcedure.isVisible = false
                        openErrorStatusModal()
                        viewModel?.sendTagShowDetailsErrorAuthorization()
                    }
                    state.noContent != null -> {
                        binding.llStatusProcedure.isVisible = false
                        viewModel?.sendTagShowDetails()
                    }
                    state.message.isNotEmpty() -> {
                        // The status text is matched case-insensitively against the known statuses
                        when (state.message.lowercase(Locale.ROOT)) {
                            getString(R.string.restriction_status_waiting) -> {
                                binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_waiting)
                                // The waiting badge uses a fixed hex color, while the other
                                // statuses read colors from resources.
                                binding.tvStatusProcedure.setTextColor(Color.parseColor("#262626"))
                                binding.ivWarningRestriction.isVisible = false
                                viewModel?.sendTagShowDetailsWaitingAuthorization()
                            }
                            getString(R.string.restriction_status_restriction) -> {
                                binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_restriction)
                                binding.tvStatusProcedure.setTextColor(ContextCompat.getColor(requireContext(), R.color.supportProblemPureLight))
                                binding.ivWarningRestriction.isVisible = true
                                // The dialog opens on every restriction emission with the URL
                                // received so far; tapping the badge opens it again and also sends
                                // a click tag.
                                openRestrictionModal(urlWhatsApp)
                                binding.llStatusProcedure.setOnClickListener {
                                    viewModel?.sendTagRestrictionAuthorizationClick()
                                    openRestrictionModal(urlWhatsApp)
                                }
                                viewModel?.sendTagShowDetailsRestrictionAuthorization()
                            }
                            getString(R.string.restriction_status_approve) -> {
                                binding.llStatusProcedure.setBackgroundResource(R.drawable.badge_status_approve)
                                binding.ivWarningRestriction.isVisible = false
                                binding.tvStatusProcedure.setTextColor(ContextCompat.getColor(requireContext(), R.color.supportSuccessPureLight))
                                viewModel?.sendTagShowDetailsApproveAuthorization()
                            }
                            else -> {
                                binding.llStatusProcedure.isVisible = true
                                viewModel?.sendTagShowDetails()
                            }
                        }
                        // Runs after every matched or unmatched status, so the badge is always
                        // shown with the original, non-lowercased message text.
                        binding.llStatusProcedure.isVisible = true
                        binding.tvStatusProcedure.text = state.message
                    }
                }
            }
        }
    }

    override fun onDialogPhoneClick(phone: String?) {
        super.onDialogPhoneClick(phone)
    }

    override fun onDialogWhatsappClick(phone: String?) {
        super.onDialogWhatsappClick(phone)
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // This is an unchecked cast, so a null or differently typed view model throws here instead
        // of leaving the field null.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun initToolbar() {
        findNavController().let { navController ->
            binding.toolbarNewSchedule.setupWithNavController(navController)
            val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                this.context?.let {
                    // Runs on every destination change to put back the back-arrow icon that
                    // setupWithNavController would otherwise replace; the context check skips this
                    // when the fragment is detached.
                    binding.toolbarNewSchedule.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
                }
            }
            destinationListener = listener
            navController.addOnDestinationChangedListener(listener)
        }
    }

    private fun initView() {
        this.arguments?.let {
            // From API 33 the typed getSerializable is used; older versions use the deprecated
            // call with a safe cast, so a missing key or wrong type gives null on both paths.
            val currentSchedule = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(SCHEDULES_ARGS, ScheduleFreeDemandWrapper::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(SCHEDULES_ARGS) as? ScheduleFreeDemandWrapper
            }

            // Without a valid schedule, the list and the preparation button stay unconfigured, but
            // the labels below are still set.
            currentSchedule?.let { schedule ->
                this.currentSchedule = schedule
                configureView(schedule)
                setupClickListeners(schedule)
            }
        }
        binding.scheduleDate = getString(R.string.label_request_procedures)
        binding.scheduleArriveHour = getString(R.string.label_service_in_order)
    }

    private fun configureView(schedule: ScheduleFreeDemandWrapper) {
        // The count comes from the same list given to the adapter, e.g. three products show a
        // quantity of 3 and three rows.
        binding.proceduresQuantity = schedule.products.size
        val adapter = NewExamAdapter(schedule.products)
        binding.recyclerProcedures.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerProcedures.adapter = adapter
    }

    private fun setupClickListeners(schedule: ScheduleFreeDemandWrapper) {
        binding.btnPreparation.setOnClickListener {
            viewModel?.sendCustomTag("free_howtoprepare_click")
            val args = PreparationInstructionFragment
                .putArgs(schedule.origin?.id.orEmpty(), schedule.pointOfCare?.name.orEmpty())
            findNavController().navigate(
                R.id.action_newDetailFragment_to_preparationInstructionFragment,
                args
            )
        }
    }
}
