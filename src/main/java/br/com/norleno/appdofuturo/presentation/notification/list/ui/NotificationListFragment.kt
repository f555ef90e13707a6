/*
 * Shows the client's notifications in a swipeable list and turns each notification's call to
 * action into navigation to other features. onCreateView asks NotificationListViewModel for the
 * list, and onViewCreated wires the toolbar, list, swipe buttons and header icons, then sets one
 * observer of notificationsState that renders a loading, error, empty or filled screen from each
 * state. Swiping an item, or the mark-read button in its bottom sheet, calls setNotificationRead
 * and readNotification on the view model. The sheet's action button dispatches on PushTypeEnum to
 * results, preparation instructions, schedules or a health care screen. The results and schedules
 * flows first configure a Telvetra library with credentials, session data and feature toggles from
 * the injected SharedPref, or navigate to the LoggedFeature destination when the stored client id
 * is empty.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.TelvetraResultados
import br.com.telvetra.resultados.ResultsListener
import br.com.telvetra.resultados.presentation.results.itemList.ItemListFragment
import br.com.norleno.appdofuturo.MainNavGraphDirections
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentNotificationListBinding
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.ItemMetadata
import br.com.norleno.appdofuturo.domain.NotificationResponse
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature
import br.com.norleno.appdofuturo.presentation.notification.list.state.ErrorNotificationState
import br.com.norleno.appdofuturo.presentation.notification.list.ui.bottomsheet.NotificationBottomSheet
import br.com.norleno.appdofuturo.presentation.notification.list.ui.bottomsheet.NotificationListFragmentListener
import br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel
import br.com.norleno.appdofuturo.pushNotifications.PushTypeEnum
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.getBrandById
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.ui.components.swipe.SwipeHelper
import br.com.norleno.core.ui.components.swipe.UnderlayButton
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.firstName
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.minhaagenda.TelvetraMinhaAgenda
import br.com.norleno.minhaagenda.domain.DataClient
import br.com.norleno.minhaagenda.domain.model.ModalFromPushData
import br.com.norleno.minhaagenda.ip.PreparationInstructionActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * Hilt injects sharedPref before onCreateView runs, so every method below can read session data
 * from it.
 */
@AndroidEntryPoint
class NotificationListFragment : Hilt_NotificationListFragment(),
    NotificationListFragmentListener,
    ResultsListener {

    /**
     * Assigned in onCreateView, so any method that touches the views must run after that point.
     */
    private lateinit var binding: FragmentNotificationListBinding
    /**
     * Assigned in bindSwipe; the state observer calls clearButtonsBuffer on it, which is why
     * setObservers runs after bindSwipe.
     */
    private lateinit var swipeHelper: SwipeHelper
    /**
     * Scoped to this fragment, so the same view model and its state outlive a recreated view.
     */
    internal val viewModel: NotificationListViewModel by viewModels()
    lateinit var navController: NavController
    lateinit var adapter: NotificationAdapter
    /**
     * Recomputed on each filled list; it is read when the menu icon is clicked to enable or
     * disable "mark all as read".
     */
    private var hasNotificationUnread = false
    /**
     * A fragment field rather than view state, so the list-shown analytics tag is sent once per
     * fragment instance, even if the view is rebuilt from the back stack.
     */
    private var isOpenedScreen = false
    /**
     * Kept so onDestroyView can unregister the exact listener; otherwise the nav controller would
     * keep calling a lambda that reaches a destroyed binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned view is ignored; the binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentNotificationListBinding.inflate(inflater, container, false)
        // Requests the list on every view creation, so coming back to this screen fetches fresh
        // data; the result is rendered once setObservers runs.
        getNotificationList()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes this view's observer explicitly before a later view registers its own.
        viewModel.notificationsState.removeObservers(viewLifecycleOwner)
        destinationListener?.let { navController.removeOnDestinationChangedListener(it) }
        destinationListener = null
    }

    /**
     * The region argument is the state initials of the stored regional, or null when no regional
     * is stored.
     */
    private fun getNotificationList() {
        viewModel.getNotificationList(
            LoginUtils.getClientId(sharedPref),
            LoginUtils.getRegional(sharedPref)?.state?.initials,
            BRAND_INITIALS,
        )
    }

    /**
     * Argument order differs from getNotificationList, with brand before region, to match this
     * view model method's own parameters.
     */
    private fun allReadNotification() {
        viewModel.allReadNotification(
            LoginUtils.getClientId(sharedPref),
            BRAND_INITIALS,
            LoginUtils.getRegional(sharedPref)?.state?.initials,
        )
    }

    private fun initToolbar() {
        // Must run before initView, because the error panel's close button pops this controller's
        // back stack.
        navController = NavHostFragment.findNavController(this)
        binding.toolbar.let { NavigationUI.setupWithNavController(it, navController) }


        // setupWithNavController sets its own navigation icon on destination changes; this
        // listener then replaces it with the back arrow on every change. It is skipped while the
        // fragment has no context.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun initView() {
        context?.let { setStatusBarDefaultColor(it) }
        // The last two steps in initView depend on the earlier ones: the swipe reads the adapter,
        // and the observer uses both the adapter and swipeHelper.
        setToolbarShadowWhileScrolling(binding.scrollParentView, binding.toolbar)
        bindListAndAdapter()
        bindSwipe()
        setListeners()
        setObservers()
    }

    private fun bindListAndAdapter() {
        // The fragment itself is the adapter's listener; it implements selectNotification, which
        // opens the item's bottom sheet.
        adapter = NotificationAdapter(this)
        binding.rvNotifications.layoutManager = LinearLayoutManager(requireContext())
        binding.rvNotifications.adapter = adapter
    }

    private fun bindSwipe() {
        // Swipe buttons are built per row from the row's current read flag. The row height
        // constant is given to the helper.
        swipeHelper = object : SwipeHelper(
            requireActivity().applicationContext, binding.rvNotifications,
            NOTIFICATIONS_LIST_ITEM_HEIGHT
        ) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                // A holder being removed or rebound reports NO_POSITION; the guard keeps -1 from
                // indexing currentList.
                val pos = viewHolder.adapterPosition

                if (pos != RecyclerView.NO_POSITION) {
                    // currentList holds the sorted list given to submitList, so the position
                    // matches what the row shows.
                    val notification: NotificationResponse = adapter.currentList[pos]

                    // The night bits of uiMode choose the icon set. For example, a dark theme
                    // gives UI_MODE_NIGHT_YES and the dark icons, while NO or UNDEFINED fall to
                    // the light set.
                    val drawable = when (resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
                        Configuration.UI_MODE_NIGHT_YES -> {
                            // The icon shows the action, not the state. A read item gets the
                            // "unread" icon because swiping offers to mark it unread, and a null
                            // read flag is treated as unread.
                            if (notification.read == true) {
                                R.drawable.ic_notification_unread_dark
                            } else {
                                R.drawable.ic_notification_read_dark
                            }
                        }

                        else -> {
                            if (notification.read == true) {
                                R.drawable.ic_notification_unread_light
                            } else {
                                R.drawable.ic_notification_read_light
                            }
                        }
                    }

                    // The label follows the same rule as the icon: read == true offers "mark as
                    // unread", while false or null offers "mark as read".
                    val text = if (notification.read == true) {
                        getString(R.string.mark_as_unread)
                    } else {
                        getString(R.string.mark_as_read)
                    }

                    val color =
                        ContextCompat.getColor(
                            requireActivity().applicationContext,
                            R.color.notificationBackgroundColor
                        )

                    val textColor =
                        ContextCompat.getColor(
                            requireActivity().applicationContext,
                            R.color.notificationTextColor
                        )

                    // If read is null the click does nothing. Otherwise it sends the analytics tag
                    // for the action taken, flips the flag in the view model's copy, then sends
                    // the flipped value to the server. For example, read = false sends true.
                    val click: () -> Unit = {
                        notification.read?.let { isRead ->
                            if (isRead) {
                                viewModel.sendTagNotificationsListItemUnReadClick()
                            } else {
                                viewModel.sendTagNotificationsListItemReadClick()
                            }
                            viewModel.setNotificationRead(notification, !isRead)
                            viewModel.readNotification(
                                notification.id,
                                LoginUtils.getClientId(sharedPref),
                                !isRead
                            )

                        }
                    }
                    underlayButtons.add(
                        UnderlayButton(
                            text = text,
                            imageResource = drawable,
                            color = color,
                            textColor = textColor,
                            textMargin = FOURTEEN_DP,
                            textStyle = 1,
                            textSize = 16f,
                            iconGap = EIGHT_DP,
                            onClick = click
                        )
                    )
                }
            }
        }
    }

    /**
     * messageToUser stays empty, so the menu sheet always gets an empty subtitle.
     */
    private fun setListeners() {
        var messageToUser = ""
        binding.ivHelp.setOnClickListener {
            viewModel.sendTagNotificationsListInfoClick()
            DialogUtils.showCustomModalDialog(
                context = requireContext(),
                icon = R.drawable.ic_help_circle_modal,
                title = getString(R.string.how_it_works),
                description = getString(R.string.info_notifications),
                button = getString(R.string.ok_i_understand)
            )
        }
        // The sheet is created on each click, so isEnableBtnAction takes hasNotificationUnread as
        // it is at that moment.
        binding.ivMenu.setOnClickListener {
            viewModel.sendTagNotificationsListMoreClick()
            NotificationBottomSheet(
                title = getString(R.string.more_options),
                subTitle = messageToUser,
                btnActionTitle = getString(R.string.mark_all_as_read),
                buttonMenuAction = {
                    viewModel.sendTagNotificationsListAllReadClick()
                    allReadNotification()
                },
                isEnableBtnAction = hasNotificationUnread
            ).run {
                // Inside run the sheet is the receiver, so tag resolves to the sheet's own
                // Fragment tag, not this fragment's. The sheet is hosted by this fragment's child
                // fragment manager.
                show(
                    this@NotificationListFragment.childFragmentManager,
                    tag
                )
            }
        }
    }

    private fun setObservers() {
        // Branches are checked in priority order: loading, then a fetch error, then a mark-all
        // error, then the list. A state that carries both an error and a list therefore shows only
        // the error.
        viewModel.notificationsState.observe(viewLifecycleOwner) { state ->
            when {
                state.isLoading -> showLoading()
                else -> {
                    hideLoading()
                    when {
                        // A failed fetch replaces the whole screen with the error panel, and its
                        // retry fetches again. Both header icons are hidden because there is no
                        // list to act on.
                        state.notificationsError != null -> {
                            viewModel.sendTagShowNotificationsListError()
                            bindError(buttonAction = { getNotificationList() })
                            binding.ivMenu.visibility = View.GONE
                            binding.ivHelp.visibility = View.GONE
                        }

                        state.allReadNotificationsError != null -> {
                            // ErrorWithRetry leaves the list on screen and shows a modal. Error
                            // replaces the screen with the error panel. Both retry the mark-all
                            // request.
                            when (state.allReadNotificationsError) {
                                is ErrorNotificationState.ErrorWithRetry -> {
                                    bindErrorRetry(buttonAction = { allReadNotification() })
                                }

                                is ErrorNotificationState.Error -> {
                                    bindError(buttonAction = { allReadNotification() })
                                    binding.ivMenu.visibility = View.GONE
                                }
                            }
                        }

                        state.notifications != null -> {
                            val listNotifications = state.notifications
                            // A non-null but empty list goes to the empty branch, not the list
                            // branch.
                            if (listNotifications.isNotEmpty()) {
                                if (!this.isOpenedScreen) {
                                    viewModel.sendTagShowNotificationsList()
                                    this.isOpenedScreen = true
                                }
                                binding.ivMenu.visibility = View.VISIBLE
                                binding.ivHelp.visibility = View.VISIBLE
                                binding.fetchListNotificationError.fetchListNotificationError.visibility =
                                    View.GONE
                                binding.fetchListNoContent.llSearchNoContent.visibility =
                                    View.GONE
                                binding.fetchListContent.visibility = View.VISIBLE
                                binding.rvNotifications.visibility = View.VISIBLE
                                // Only an explicit false counts as unread. For example, flags
                                // [true, null] give false, so "mark all as read" is disabled.
                                this.hasNotificationUnread =
                                    listNotifications.firstOrNull { it.read == false } != null
                                // The list is shown by createdAt from largest to smallest; the
                                // view model's order is not used.
                                adapter.submitList(listNotifications.sortedByDescending { it.createdAt })
                                // Called after every new list, so swipe buttons built from the
                                // previous read flags are not kept.
                                swipeHelper.clearButtonsBuffer()
                            } else {
                                // Only the menu is hidden here; the help icon keeps whatever
                                // visibility it already had.
                                viewModel.sendTagShowNotificationsEmptyList()
                                binding.ivMenu.visibility = View.GONE
                                bindEmptyList()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves the list views as they are and hides only the menu. buttonAction runs from the
     * modal's button.
     */
    private fun bindErrorRetry(
        buttonAction: () -> Unit = {}
    ) {
        binding.ivMenu.visibility = View.GONE
        DialogUtils.showCustomModalDialog(
            context = requireContext(),
            icon = R.drawable.ic_error_modal_notification,
            description = getString(R.string.something_went_wrong),
            button = getString(R.string.try_again),
            buttonAction = buttonAction
        )
    }

    /**
     * Shows the full-screen error panel. The primary button tags and runs buttonAction, and the
     * secondary button tags and pops this screen off the back stack. The last four lines show the
     * panel and hide the no-content panel and the list.
     */
    private fun bindError(
        buttonAction: () -> Unit = {},
    ) {
        binding.fetchListNotificationError.ivSearchNotificationError.setImageDrawable(
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_error_notification
                )
            }
        )
        binding.fetchListNotificationError.setErrorMessage(getString(R.string.notification_error_msg))
        binding.fetchListNotificationError.setTitleButton(getString(R.string.try_again))
        binding.fetchListNotificationError.btnAction.setOnClickListener {
            viewModel.sendTagNotificationsListErrorTryClick()
            buttonAction()
        }
        binding.fetchListNotificationError.setBtnSecondaryTitle(getString(R.string.btn_close))
        binding.fetchListNotificationError.btnSecondary.setOnClickListener {
            viewModel.sendTagNotificationsListErrorCloseClick()
            navController.popBackStack()
        }
        binding.fetchListNotificationError.fetchListNotificationError.visibility = View.VISIBLE
        binding.fetchListNoContent.llSearchNoContent.visibility = View.GONE
        binding.fetchListContent.visibility = View.GONE
        binding.rvNotifications.visibility = View.GONE
    }

    /**
     * Shows the no-content panel with its icon and message, and hides the list containers.
     */
    private fun bindEmptyList() {
        binding.fetchListNoContent.ivSearchNoContent.setImageDrawable(
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_no_notification
                )
            }
        )
        binding.fetchListNoContent.setErrorMessage(getString(R.string.notification_no_content_msg))
        binding.fetchListNoContent.llSearchNoContent.visibility = View.VISIBLE
        binding.fetchListContent.visibility = View.GONE
        binding.rvNotifications.visibility = View.GONE
    }

    /**
     * The sheet's action button uses the payload's button name, or null when there is no payload.
     * Its click goes to setupAction, and a separate button marks the item read on both the local
     * copy and the server, always with true.
     */
    override fun selectNotification(notification: NotificationResponse) {
        viewModel.sendTagNotificationsListItemClick()
        NotificationBottomSheet(
            title = notification.title,
            subTitle = notification.message,
            btnActionTitle = notification.actionPayload?.buttonName,
            buttonMenuAction = {
                this.setupAction(
                    notification
                )
            },
            isEnableBtnAction = true,
            buttonMarkAnReadNotification = {
                viewModel.setNotificationRead(notification, true)
                viewModel.readNotification(
                    notification.id,
                    LoginUtils.getClientId(sharedPref),
                    true
                )

            },
            buttonAnalyticsAction = {
                if (notification.tag.isNullOrEmpty()) {
                    viewModel.sendTagNotificationsListItemAlertClick()
                } else {
                    viewModel.sendCustomTag(notification.tag)
                }

            }
        ).run {
            show(
                this@NotificationListFragment.childFragmentManager,
                tag
            )
        }
    }


    /**
     * Sends the CTA analytics tag first, with the same tag rule as the sheet, and then routes by
     * the notification's action string.
     */
    private fun setupAction(notification: NotificationResponse) {
        if (notification.tag.isNullOrEmpty()) {
            viewModel.sendTagNotificationsListItemCtaClick()
        } else {
            viewModel.sendCustomTag(notification.tag)
        }
        // parse can return null; a null or unhandled type falls to the else branch and nothing
        // opens.
        val pushTypeEnum: PushTypeEnum? = PushTypeEnum.parse(notification.action)
        when (pushTypeEnum) {
            PushTypeEnum.RESULTS -> {
                // The payload's medical record and open date are passed on to the results flow. A
                // missing payload makes both null.
                val itemMetadata = ItemMetadata(
                    medicalRecordId = notification.actionPayload?.medicalRecordId,
                    openDate = notification.actionPayload?.openDate
                )
                openResults(itemMetadata, sharedPref)
            }

            PushTypeEnum.PREPARATION_INSTRUCTIONS -> {
                navigateToPreparationInstruction(
                    notification.actionPayload?.requestId,
                    sharedPref
                )
            }

            PushTypeEnum.CHECKIN -> {
                // Check-in is the only schedules route that passes the payload's requestId,
                // falling back to an empty string when it is missing.
                navigateToSchedules(sharedPref, notification.actionPayload?.requestId ?: EMPTY_VALUE)
            }

            // Both spellings of the attendance confirmation type lead to the same plain schedules
            // flow.
            PushTypeEnum.ATTENDENCE_CONFIRMATION, PushTypeEnum.ATTENDANCE_CONFIRMATION -> {
                navigateToSchedules(sharedPref)
            }
            PushTypeEnum.HEALTH_INSURANCE_RESTRICTION -> {
                navigateToSchedules(sharedPref)
            }

            PushTypeEnum.HEALTH_CARE_SCREEN -> {
                // Each missing payload field is stored as an empty string, so the destination
                // always receives all seven keys.
                val bundle = Bundle().apply {
                    putString("customerId", notification.actionPayload?.customerId ?: "")
                    putString("titleScreen", notification.actionPayload?.titleScreen ?: "")
                    putString("messageScreen", notification.actionPayload?.messageScreen ?: "")
                    putString("buttonName", notification.actionPayload?.buttonName ?: "")
                    putString("buttonAction", notification.actionPayload?.buttonAction ?: "")
                    putString("url", notification.actionPayload?.url ?: "")
                    putString("analyticsLabel", notification.actionPayload?.analyticsLabel ?: "")
                }
                findNavController().navigate(
                    R.id.action_NotificationListFragment_to_healthCareScreen,
                    bundle
                )
            }

            else -> {}
        }
    }



    /**
     * With an empty client id it navigates to the LoggedFeature destination for SCHEDULING.
     * Otherwise it configures the schedules library from stored credentials, session data and
     * feature toggles, then opens the schedules destination. Callers here pass only sharedPref
     * and, for check-in, a requestId, so the other parameters keep their defaults.
     */
    private fun navigateToSchedules(
        sharedPref: SharedPref,
        requestId: String = EMPTY_VALUE,
        pushData: ModalFromPushData? = null,
        isFreeDemand: Boolean = false,
        scheduleId: String = EMPTY_VALUE
    ) {
        // Inside with, this is the client id string, which is passed to setClientId below.
        with(LoginUtils.getClientId(sharedPref)) {
            if (this.isEmpty()) {
                val action = MainNavGraphDirections.actionToLoggedFeature(
                    LoggedFeature.SCHEDULING
                )
                findNavController().navigate(action)
            } else {
                val credentials = SensediaUtils.getCredentials(sharedPref)
                TelvetraMinhaAgenda.Builder(
                    requireActivity(),
                    EnvironmentUtils.getEnv(),
                    credentials.clientId.toString(),
                    credentials.authorization.toString(),
                    FirebaseCrashlytics.getInstance()
                )
                    .setClientId(this)
                    .setCheckInId(requestId)
                    .setOpenModalFromPush(pushData)
                    .isFreeDemand(isFreeDemand)
                    .setSchedulePrepId(scheduleId.ifEmpty { EMPTY_VALUE })
                    .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                    .setBrandId(getBrandById().toString())
                    .setBrandInitials(BRAND_INITIALS)
                    .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                    .isPhysicalSchedule(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SHOW_ONLY_UNIT_SCHEDULES
                        )
                    )
                    .isCancelledEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_SHOW_CANCELED_SEGMENT
                        )
                    )
                    .isRescheduleEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_SHOW_RESCHEDULE
                        )
                    )
                    .isScheduleCancelEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_SHOW_CANCEL
                        )
                    )
                    .isExamInstructionsEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_SHOW_EXAM_INSTRUCTIONS
                        )
                    )
                    .isPointOfCareBannerEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_IS_POINT_OF_CARE_BANNER_ENABLED
                        )
                    )
                    .isAutoCancellationEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_AUTO_CANCELLATION_ENABLED
                        )
                    )
                    .isSchedulesMenuEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_IS_SCHEDULE_MENU_ENABLED
                        )
                    )
                    .setSchedulesMenus(LoginUtils.getScheduleMenus(sharedPref))
                    .isCheckInEnabled(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_SCHEDULES_ATTENDANCE_CONFIRMATION_ENABLED
                        )
                    )
                    .setScheduleAction(LoginUtils.getScheduleAction(sharedPref))
                    .setDataClient(DataClient(name = LoginUtils.getName(sharedPref).firstName.lowercase(Locale.getDefault())
                    .replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
                    }))
                    .isPreparationInstructionV2(true)
                    .isNewBottomSheetSchedule(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_IS_SCHEDULE_BOTTOM_SHEET_ENABLED
                        )
                    )
                    .isDigitalScheduleWebView(
                        FeatureToggleUtils.getFeatureToggleRegional(
                            sharedPref,
                            FEATURE_TOGGLE_IS_DIGITAL_SCHEDULE_WEBVIEW
                        )
                    )
                    .isInAppBrowser(
                        FeatureToggleUtils.getFeatureToggle(
                            sharedPref,
                            FEATURE_TOGGLE_IS_IN_APP_BROWSER_ENABLED
                        )
                    )
                    .setScheduleData(AppSettings.getScheduleData(sharedPref, true, null))
                    .setVersionName("3.14.0")
                    .startScheduleFlow()
                    .build()
                // The built library object is not kept; building happens before this navigation to
                // the schedules destination.
                findNavController().navigate(R.id.action_to_my_schedules)
            }
        }
    }

    /**
     * Does nothing when requestId is null. Otherwise it configures the schedules library with
     * session data and starts PreparationInstructionActivity for that request, with EMPTY_VALUE as
     * the second argument.
     */
    private fun navigateToPreparationInstruction(requestId: String?, sharedPref: SharedPref) {
        requestId?.let {
            with(LoginUtils.getClientId(sharedPref)) {
                val credentials = SensediaUtils.getCredentials(sharedPref)
                TelvetraMinhaAgenda.Builder(
                    requireActivity(),
                    EnvironmentUtils.getEnv(),
                    credentials.clientId.toString(),
                    credentials.authorization.toString(),
                    FirebaseCrashlytics.getInstance()
                )
                    .setClientId(this)
                    .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                    .setBrandId(getBrandById().toString())
                    .setBrandInitials(BRAND_INITIALS)
                    .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                    .setVersionName("3.14.0")
                    .isPreparationInstructionV2(true)
                    .build()

                // Starts an Activity instead of navigating, so this screen stays underneath it in
                // the back stack.
                requireContext().let { context ->
                    PreparationInstructionActivity.startActivity(
                        context,
                        requestId,
                        EMPTY_VALUE
                    )
                }
            }
        }
    }

    /**
     * Opens the results flow, or the login flow when there is no logged client.
     * @param itemMetadata medical record and open date of the result to show, if any.
     * @param sharedPref source of the session data and feature toggles.
     */
    private fun openResults(itemMetadata: ItemMetadata?, sharedPref: SharedPref) {
        if (LoginUtils.getClientId(sharedPref).isEmpty()) {
            val action = MainNavGraphDirections.actionToLoggedFeature(
                LoggedFeature.RESULTS
            )
            findNavController().navigate(action)
        } else {
            val credentials = SensediaUtils.getCredentials(sharedPref)
            // Passes this fragment as resultsListener, which is how onResultsView and
            // onPrivacyPolicyClicked below get called.
            TelvetraResultados
                .Builder(
                    requireContext(),
                    EnvironmentUtils.getEnv(),
                    credentials.clientId.toString(),
                    LoginUtils.getEncryptedClientId(sharedPref),
                    credentials.authorization.toString(),
                    LoginUtils.getClientId(sharedPref),
                    BRAND_INITIALS,
                    FirebaseCrashlytics.getInstance(),
                    FeatureToggleUtils.getFeatureToggle(
                        sharedPref,
                        FEATURE_TOGGLE_IS_PROFESSIONAL_HEALTH_REQUEST_ENABLED
                    ),
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        FEATURE_TOGGLE_IS_ALLOW_ACCESS_HOSPITAL_RESULTS_ENABLED
                    ),
                    support = AppSettings.getSupport(sharedPref),
                    isImageResultAlertEnabled = FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        FEATURE_TOGGLE_IS_IMAGE_RESULTS_ALERT_ENABLED
                    ),
                    resultsListener = this,
                    regional = LoginUtils.getRegional(sharedPref)?.initials,
                    versionName = "3.14.0"
                )
                .build()
            // A missing medical record becomes an empty string; a missing open date stays null,
            // which the item list skips (an empty one fails its date parsing).
            val medicalRecordId = itemMetadata?.medicalRecordId.orEmpty()
            val openDate = itemMetadata?.openDate
            // The arguments come from ItemListFragment, so their keys match what that screen
            // reads.
            val bundle = ItemListFragment.createArguments(
                medicalRecordId = medicalRecordId,
                openDate = openDate
            )
            navigateSafe(
                R.id.action_to_result_itens_nav_graph,
                bundle
            )
        }
    }

    /**
     * A ResultsListener callback: it records a results view and stores a RESULTS feature review in
     * sharedPref.
     */
    override fun onResultsView() {
        ReviewUtils.saveResultsView(sharedPref)
        ReviewUtils.storeFeatureReview(
            sharedPref,
            FeatureEnum.RESULTS
        )
    }
    /**
     * A ResultsListener callback: it configures the privacy-policy library with the stored
     * credentials, client id and brand, then navigates to its document graph.
     */
    override fun onPrivacyPolicyClicked() {
        val credentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLgpd.Builder(
            EnvironmentUtils.getEnv(),
            credentials.clientId.toString(),
            credentials.authorization.toString(),
            FirebaseCrashlytics.getInstance()
        ).setUserId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials(BRAND_INITIALS)
            .build()
        navigateSafe(R.id.action_to_lgpd_pdf_nav_graph)
    }

    companion object {
        /**
         * Passed to SwipeHelper as the row height; the two float values are the swipe button's
         * icon gap and text margin.
         */
        private const val NOTIFICATIONS_LIST_ITEM_HEIGHT: Int = 100
        private const val EIGHT_DP: Float = 8f
        private const val FOURTEEN_DP: Float = 14f
        private const val EMPTY_VALUE = ""
        /**
         * Sent as the brand initials to every view model call and library builder in this
         * fragment.
         */
        private const val BRAND_INITIALS = "WE"

        /**
         * Keys read from sharedPref through FeatureToggleUtils to turn schedules and results
         * library features on or off.
         */
        private const val FEATURE_TOGGLE_SHOW_ONLY_UNIT_SCHEDULES = "showOnlyUnitSchedules"
        private const val FEATURE_TOGGLE_SCHEDULES_SHOW_CANCELED_SEGMENT = "schedulesShowCanceledSegment"
        private const val FEATURE_TOGGLE_SCHEDULES_SHOW_RESCHEDULE = "schedulesShowReschedule"
        private const val FEATURE_TOGGLE_SCHEDULES_SHOW_CANCEL = "schedulesShowCancel"
        private const val FEATURE_TOGGLE_SCHEDULES_SHOW_EXAM_INSTRUCTIONS = "schedulesShowExamInstructions"
        private const val FEATURE_TOGGLE_IS_POINT_OF_CARE_BANNER_ENABLED = "isPointOfCareBannerEnabled"
        private const val FEATURE_TOGGLE_SCHEDULES_AUTO_CANCELLATION_ENABLED = "schedulesAutoCancellationEnabled"
        private const val FEATURE_TOGGLE_IS_SCHEDULE_MENU_ENABLED = "isSchedulesMenuEnabled"
        private const val FEATURE_TOGGLE_SCHEDULES_ATTENDANCE_CONFIRMATION_ENABLED = "attendanceConfirmationEnabled"
        private const val FEATURE_TOGGLE_IS_SCHEDULE_BOTTOM_SHEET_ENABLED = "isScheduleBottomSheetEnabled"
        private const val FEATURE_TOGGLE_IS_DIGITAL_SCHEDULE_WEBVIEW = "isDigitalScheduleWebView"
        private const val FEATURE_TOGGLE_IS_IN_APP_BROWSER_ENABLED = "isInAppBrowserEnabled"
        private const val FEATURE_TOGGLE_IS_PROFESSIONAL_HEALTH_REQUEST_ENABLED = "isProfessionalHealthRequestEnabled"
        private const val FEATURE_TOGGLE_IS_ALLOW_ACCESS_HOSPITAL_RESULTS_ENABLED = "isAllowAccessHospitalResultsEnabled"
        private const val FEATURE_TOGGLE_IS_IMAGE_RESULTS_ALERT_ENABLED = "isImageResultAlertEnabled"
    }
}
