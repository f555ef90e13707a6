/*
 * Shared base for the home screen fragments: it turns taps on home items into navigation, launches
 * of external modules, browser pages and phone calls, and it handles the location and call
 * permissions these need. onComponentClicked works out an ItemLinkEnum and hands off to the
 * helpers below. When the stored client id is empty, the user goes to a login-gated feature screen
 * instead. The totem flow checks location permission, uses a first-time flag in the "prefs"
 * preferences, and keeps a fused location fix in mLastLocation. The schedules and results paths
 * store the SharedPref in sharedPreferences, and the module callbacks at the end need it before
 * they record any review.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import br.com.telvetra.resultados.ResultsListener
import br.com.norleno.appdofuturo.MainNavGraphDirections
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.domain.ItemLinkEnum
import br.com.norleno.appdofuturo.domain.ItemMetadata
import br.com.norleno.appdofuturo.presentation.base.BaseFragment
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature
import br.com.norleno.appdofuturo.presentation.webview.OpenChatFragment
import br.com.norleno.appdofuturo.pushNotifications.PushData
import br.com.norleno.appdofuturo.services.clearNotificationIntent
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.DialogClickOrigin
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.getBrandById
import br.com.norleno.appdofuturo.utils.getPhonesList
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.appdofuturo.utils.toScheduleContacts
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getAvailablePhone
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.minhaagenda.TelvetraMinhaAgenda
import br.com.norleno.minhaagenda.MySchedulesListener
import br.com.norleno.minhaagenda.domain.DataClient
import br.com.norleno.minhaagenda.domain.model.ModalFromPushData
import br.com.norleno.minhaagenda.ip.PreparationInstructionActivity

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.Locale

/**
 * Abstract base for the home fragments. It also receives callbacks from the schedules and results
 * modules, because navigateToSchedules registers this fragment as the schedules listener.
 */
abstract class BaseHomeFragment : BaseFragment(), MySchedulesListener, ResultsListener {
    /**
     * Scoped to the activity, so every fragment in the same activity shares one NewHomeViewModel
     * instance. The remote config view model below is scoped to this fragment only.
     */
    val viewModel: NewHomeViewModel by activityViewModels()
    val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
    /**
     * Set only by openResults and navigateToSchedules in this class. Until one of them has run,
     * every review callback below finds null and does nothing.
     */
    var sharedPreferences: SharedPref? = null
    /**
     * Cached fix from the last successful updateLastLocation call. The totem flow fetches a new
     * one only while this is null.
     */
    var mLastLocation: Location? = null
    /**
     * Set to true just before the app settings screen opens. Nothing in this class sets it back to
     * false.
     */
    var cameFromSettingsPermission = false

    /**
     * Shows the app's location rationale dialog. Only the single button acts: on the first ask it
     * fires the system permission prompt, and after that it sends the user to the app's settings
     * page, where a denied permission can still be changed.
     */
    fun requestPermissions() {
        DialogUtils.permissionLocation(
            requireContext(),
            requireContext().getString(R.string.home_location_permission),
            object : DialogUtils.DialogListener {
                // The left and right buttons only run the listener's default behaviour.
                override fun onBtnLeftClick() {
                    super.onBtnLeftClick()
                }

                override fun onBtnRightClick() {
                    super.onBtnRightClick()
                }

                override fun onSimpleBtnClick() {
                    // The flag is still true (its default) only until requestForLocation has run
                    // once.
                    if (isFirstTimeAskingLocationPermission(requireContext()))
                        requestForLocation()
                    else
                        openAppConfigurationSettings(requireContext())
                }
            }
        )
    }

    /**
     * Fires the system prompt for fine location, then writes false under the permission name in
     * "prefs". From then on, isFirstTimeAskingLocationPermission returns false and callers show
     * the settings route instead of the prompt.
     */
    fun requestForLocation() {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_PERMISSIONS)
        val sharedPreferences = requireContext().getSharedPreferences("prefs", MODE_PRIVATE)
        with(sharedPreferences.edit()) {
            putBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false)
            apply()
        }
    }

    /**
     * Returns true when no value has been stored yet, because true is the default passed to
     * getBoolean. It becomes false once requestForLocation has written its flag.
     */
    fun isFirstTimeAskingLocationPermission(context: Context): Boolean {
        return context.getSharedPreferences("prefs", MODE_PRIVATE).getBoolean(
            Manifest.permission.ACCESS_FINE_LOCATION,
            true
        )
    }

    /**
     * Opens this app's details page in system settings. The package URI is built from the
     * context's package name, and the flag is set before the screen starts.
     */
    fun openAppConfigurationSettings(context: Context) {
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        cameFromSettingsPermission = true
        context.startActivity(intent)
    }

    /**
     * Starts two remote config lookups on the fragment-scoped view model. This method returns
     * nothing, so callers must get the results from that view model.
     */
    fun requestRemoteConfig() {
        remoteConfigViewModel.getImcProfileEnable()
        remoteConfigViewModel.getFraudConsent()
    }

    /**
     * Checks fine location only. Coarse location alone counts as not granted.
     */
    fun isLocationPermissionGranted() =
        ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Permission granted and a cached fix present: the fix goes into a bundle under ARG_LOCATION.
     * The totem graph opens only when ticketButtonObservable holds no value; a value means the
     * user already holds a password, so an alert is shown instead. Permission granted but no fix:
     * one is fetched, and on success this method runs again, now taking the cached branch.
     * Permission missing: the system prompt on the first ask, and otherwise a dialog whose first
     * button leads to settings.
     */
    private fun openTotemFlow(onLoading: ((Boolean) -> Unit)? = null) {
        viewModel.sendTotemClickTag()
        if (isLocationPermissionGranted()) {
            mLastLocation?.let {
                val bundle = Bundle().apply {
                    putParcelable(ARG_LOCATION, it)
                }
                if (viewModel.ticketButtonObservable.value == null) {
                    findNavController().navigate(
                        R.id.action_newHomeFragment_to_totem_nav_graph,
                        bundle
                    )
                } else {
                    viewModel.sendTagShowTotemOtherPasswordAlert()
                    DialogBuilder.showDialogAlreadyPassword(requireContext()) {
                        viewModel.sendTagOtherPasswordAlertClick()
                    }
                }
            } ?: run {
                // Example: first tap with permission but no fix. updateLastLocation stores the
                // location, and the retry finds mLastLocation set and navigates. The retry gets no
                // onLoading, so only this first call drives the loading state. A null or failed
                // fix shows the generic error dialog.
                updateLastLocation({ openTotemFlow() }, {
                    DialogBuilder.showGenericErrorDialog(requireContext())
                }, onLoading)
            }
        } else {
            if (isFirstTimeAskingLocationPermission(requireContext())) {
                requestForLocation()
            } else {
                // The second button falls into the else branch and only closes the dialog.
                DialogBuilder.showCustomVerticalDialog(
                    context = requireContext(),
                    icon = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_allow_location
                    ),
                    title = getString(R.string.need_to_be_in_unity),
                    titleType = Typeface.DEFAULT_BOLD,
                    firstButtonText = getString(R.string.enable_location),
                    secondButtonText = getString(R.string.allow_access)
                ) { origin ->
                    when (origin) {
                        DialogClickOrigin.FIRST_BUTTON -> {
                            viewModel.sendTotemAllowLocationClick()
                            openAppConfigurationSettings(requireContext())
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Asks the fused provider for one current, high-accuracy fix with no cancellation token. A
     * non-null result is cached before onSuccess runs. A null result and a failed task both go to
     * onFailure, so callers see exactly one of the two outcomes.
     */
    fun updateLastLocation(
        onSuccess: ((Location) -> Unit)? = null,
        onFailure: (() -> Unit)? = null,
        onLoading: ((Boolean) -> Unit)? = null,
    ) {
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // request on loading before getting current location started
        onLoading?.invoke(true)

        mFusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    mLastLocation = it
                    onSuccess?.invoke(it)
                } ?: onFailure?.invoke()
            }
            .addOnFailureListener {
                onFailure?.invoke()
            }
            .addOnCompleteListener {
                // The complete listener fires whether the task succeeded or failed, so the loading
                // state is always cleared.
                onLoading?.invoke(false)
            }
    }

    /**
     * Central dispatcher for home item taps. It colours the status bar, works out the link type,
     * sends analytics, and then routes by type. Types not listed fall to the empty else and do
     * nothing beyond the tag and the status bar.
     */
    @Suppress("LongMethod")
    fun onComponentClicked(
        linkEnum: ItemLinkEnum? = null,
        item: HomeItem? = null,
        tag: String? = null,
        sharedPref: SharedPref,
        onLoading: ((Boolean) -> Unit)? = null,
    ) {
        context?.let { setStatusBarColorPrimary(it) }
        // An explicit linkEnum wins. Otherwise the type is parsed from the item's link feature,
        // which also happens when item is null.
        val type = linkEnum ?: ItemLinkEnum.parseFrom(item?.link?.feature)
        // No tag means no analytics. An item with metadata sends the metadata together with the
        // tag; otherwise only the tag string is sent.
        tag?.let {
            if (item != null && item.metadata != null) {
                viewModel.sendMetadata(item.metadata, tag)
            } else viewModel.sendHomeTag(it)
        }

        when (type) {
            ItemLinkEnum.EXAM_MANUAL -> {
                navigateSafe(R.id.action_newHomeFragment_to_examManualFragment)
            }
            ItemLinkEnum.CHECKIN -> {
                navigateSafe(R.id.action_newHomeFragment_to_checkinCarouselFragment)
            }
            ItemLinkEnum.CONSENT -> {
                startProfile(sharedPref = sharedPref)
            }
            ItemLinkEnum.NEWS -> {
                navigateSafe(R.id.action_newHomeFragment_to_newsListFragment)
            }
            ItemLinkEnum.NEWS_DETAIL -> {
                // NEWS_DETAIL takes the news id from the metadata, while MANUAL_NEWS_DETAIL below
                // passes the link URL to the same lookup. Either one does nothing when its value
                // is null.
                item?.metadata?.newsId?.let { viewModel.getNewsById(it, sharedPref) }
            }
            ItemLinkEnum.MANUAL_NEWS_DETAIL -> {
                item?.link?.url?.let {
                    viewModel.getNewsById(it, sharedPref)
                }
            }
            ItemLinkEnum.POINTOFCARE -> {
                navigateSafe(R.id.action_newHomeFragment_to_pointsOfCareFragment)
            }
            ItemLinkEnum.RESULTS -> {
                openResults(false, item?.metadata, sharedPref)
            }
            ItemLinkEnum.RESULTS_FILE -> {
                openResults(true, item?.metadata, sharedPref)
            }
            ItemLinkEnum.SCHEDULE -> {
                navigateToSchedules(sharedPref = sharedPref)
            }
            ItemLinkEnum.HTML_PAGE -> {
                navigateSafe(
                    R.id.action_newHomeFragment_to_homeHtmlFragment,
                    HomeHtmlFragment.createArguments(
                        homePageTitle = item?.link?.htmlPageTitle,
                        homePageContent = item?.link?.htmlPageContent
                    )
                )
            }
            ItemLinkEnum.VACCINATION -> {
                navigateSafe(R.id.action_newHomeFragment_to_vaccinationFragment)
            }
            ItemLinkEnum.OPEN_PHONE -> getContactPhone(sharedPref = sharedPref)
            ItemLinkEnum.OPEN_WEB_VIEW -> {
                // A token flag asks the view model for a schedule token for this client and URL,
                // and the page is not opened here. Without the flag, the URL opens directly
                // through openDigitalScheduleWebView.
                val isTokenEnabled = item?.metadata?.token == true
                if (isTokenEnabled)
                    item.link?.url?.let {
                        viewModel.getScheduleToken(
                            clientId = LoginUtils.getClientId(sharedPref),
                            url = it
                        )
                    }
                else item?.link?.url?.let { url ->
                    openDigitalScheduleWebView(url)
                }
            }
            ItemLinkEnum.OPEN_SCHEDULE_BOTTOM_SHEET -> {
                // The URL starts as digitalSchedule from getFirebaseUrls and is replaced by the
                // item's own link URL when there is one. The callback formats the chatbot_url
                // string with the chosen URL and the version name, then appends a search parameter
                // holding the encoded title.
                var digitalSchedule = LoginUtils.getFirebaseUrls(sharedPref).digitalSchedule
                val isTokenEnabled = item?.metadata?.token == true

                item?.link?.url?.let { url ->
                    digitalSchedule = url
                }
                openSchedulerBottomSheet(
                    sharedPref = sharedPref,
                    hasTokenAd = isTokenEnabled,
                    urlSchedule = digitalSchedule,
                ) { url ->
                    val title = Uri.encode("Agendar", "UTF-8")
                    val chatbotUrl = getString(R.string.chatbot_url, url, "3.14.0")
                    navigateSafe(
                        R.id.action_newHomeFragment_to_webViewChatbot,
                        OpenChatFragment.createArguments("$chatbotUrl&search=$title")
                    )
                }
            }
            ItemLinkEnum.OPEN_CHAT -> {
                val url = item?.link?.url
                // The link URL goes into the chatbot_url string as it is, even when null.
                val openChatUrl = getString(R.string.chatbot_url, url, "3.14.0")
                navigateSafe(
                    R.id.action_newHomeFragment_to_webViewChatbot,
                    OpenChatFragment.createArguments(openChatUrl)
                )
            }
            ItemLinkEnum.OPEN_TOTEM -> {
                openTotemFlow(onLoading)
            }
            ItemLinkEnum.OPEN_LIFE_UP -> {
                viewModel.getHealthMap()
            }
            ItemLinkEnum.OPEN_IMC -> {
                // The BMI lives in the profile: the action opens it.
                navigateSafe(R.id.action_newHomeFragment_to_imcCalcFragment)
            }
            // Like OPEN_WEB_VIEW, a token flag requests a schedule token, here with a third
            // argument of true. Otherwise the page opens through the activity, in-app or not
            // depending on the isInAppBrowserEnabled toggle. Nothing opens if the fragment has no
            // activity.
            ItemLinkEnum.EXTERNAL_PAGE -> {
                val isTokenEnabled = item?.metadata?.token == true
                if (isTokenEnabled) {
                    item.link?.url?.let { url ->
                        viewModel.getScheduleToken(LoginUtils.getClientId(sharedPref), url, true)
                    }
                } else {
                    val isInAppBrowser = FeatureToggleUtils.getFeatureToggle(sharedPref, "isInAppBrowserEnabled")
                    activity?.run {
                        openBrowser(item?.link?.url, isInAppBrowser)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the same isInAppBrowserEnabled toggle that the EXTERNAL_PAGE branch reads inline.
     */
    protected fun isInAppBrowser(sharedPref: SharedPref): Boolean {
        return FeatureToggleUtils.getFeatureToggle(
            sharedPref,
            "isInAppBrowserEnabled"
        )
    }

    /**
     * Always opens the URL with false as the second argument to openBrowser.
     */
    fun openDigitalScheduleWebView(url: String) {
        openBrowser(url, false)
    }

    /**
     * An empty client id means the user is logged out: checkDeadFeatureLogin runs and the profile
     * does not open. Otherwise the profile-click tag is sent and the profile opens with the
     * optional bundle.
     */
    fun startProfile(
        sharedPref: SharedPref,
        bundle: Bundle? = null
    ) {
        context?.let { setStatusBarColorPrimary(it) }
        val clientId = LoginUtils.getClientId(sharedPref)
        if (clientId.isEmpty()) {
            viewModel.checkDeadFeatureLogin()
        } else {
            viewModel.sendTagProfileButtonClick()
            navigateSafe(
                R.id.action_newHomeFragment_to_profileFragment,
                bundle
            )
        }
    }

    /**
     * Stores the SharedPref first, so the results callbacks (onResultsView) can record reviews
     * afterwards. Logged-out users get the logged-feature screen for RESULTS, and logged-in users
     * get the results graph.
     */
    fun openResults(
        isResultFile: Boolean,
        itemMetadata: ItemMetadata?,
        sharedPref: SharedPref
    ) {
        sharedPreferences = sharedPref
        val clientId = LoginUtils.getClientId(sharedPref)
        if (clientId.isEmpty()) {
            val feature = MainNavGraphDirections.actionToLoggedFeature(LoggedFeature.RESULTS)
            findNavController().navigate(feature)
        } else {
            navigateSafe(
                R.id.action_to_new_graph
            )
        }
    }

    /**
     * The tab tag is sent before the login check, so it is recorded on both branches.
     */
    fun openNotificationList(sharedPref: SharedPref) {
        viewModel.sendTagTabNotificationClick()
        val clientId = LoginUtils.getClientId(sharedPref)
        if (clientId.isEmpty()) {
            val feature = MainNavGraphDirections.actionToLoggedFeature(LoggedFeature.NOTIFICATIONS)
            findNavController().navigate(feature)
        } else {
            findNavController().navigate(R.id.action_to_notification_feature)
        }
    }

    /**
     * Configures the login module from the gateway credentials, the stored customer id, the
     * regional initials and three feature toggles. Fingerprint, remember-login, get-customers and
     * update-data flow are always on. The module is built with the listener attached before the
     * login graph opens.
     */
    fun openLoginModule(sharedPref: SharedPref, listener: LoginListerner) {
        val sensediaCredential = SensediaUtils.getCredentials(sharedPref)
        TelvetraLogin.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = sensediaCredential.clientId.toString(),
            authorization = sensediaCredential.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
            .setCustomerId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .setRegional(LoginUtils.getRegional(sharedPref)?.initials.orEmpty())
            .enableFirstAccess(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginFirstAccessEnabled"))
            .enableFingerprint()
            .enableRememberLogin()
            .isLoginTokenEmailEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginTokenEmailEnabled"))
            .loginProspectEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginProspectEnabled"))
            .enableGetCustomers()
            .isUpdateDataFlowEnabled(true)
            .setPrivacyData(AppSettings.getPrivacyData())
            .setLoggedUser()
            .setListener(listener)
            .build()
        findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
    }

    /**
     * Logged-out users are sent to the SCHEDULING logged-feature screen. Logged-in users get a
     * schedules module configured from credentials, the access token, the brand, the regional
     * state, per-regional toggles and the user's first name, with this fragment as its listener;
     * then the my_schedules action opens. requestId, pushData, isFreeDemand and scheduleId carry
     * over from pushes or deep entries.
     */
    protected fun navigateToSchedules(
        sharedPref: SharedPref,
        requestId: String = "",
        pushData: ModalFromPushData? = null,
        isFreeDemand: Boolean = false,
        scheduleId: String = ""
    ) {
        // Stored before the branch, so the review callbacks work as soon as the module reports
        // back.
        this.sharedPreferences = sharedPref
        val clientId = LoginUtils.getClientId(sharedPref)
        if (clientId.isEmpty()) {
            findNavController().navigate(
                MainNavGraphDirections.actionToLoggedFeature(LoggedFeature.SCHEDULING)
            )
        } else {
            val sensediaCredential = SensediaUtils.getCredentials(sharedPref)
            TelvetraMinhaAgenda.Builder(
                activity = requireActivity(),
                environment = EnvironmentUtils.getEnv(),
                clientId = sensediaCredential.clientId.toString(),
                authorization = sensediaCredential.authorization.toString(),
                crashlytics = FirebaseCrashlytics.getInstance()
            )
                .setClientId(clientId)
                .setCheckInId(requestId)
                .setOpenModalFromPush(pushData)
                .isFreeDemand(isFreeDemand)
                .setSchedulePrepId(if (scheduleId.isEmpty()) "" else scheduleId)
                .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                .setBrandId(getBrandById().toString())
                .setBrandInitials("WE")
                .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                .isPhysicalSchedule(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "showOnlyUnitSchedules"
                    )
                )
                .isCancelledEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesShowCanceledSegment"
                    )
                )
                .isRescheduleEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesShowReschedule"
                    )
                )
                .isScheduleCancelEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesShowCancel"
                    )
                )
                .isExamInstructionsEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesShowExamInstructions"
                    )
                )
                .isPointOfCareBannerEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "isPointOfCareBannerEnabled"
                    )
                )
                .isAutoCancellationEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesAutoCancellationEnabled"
                    )
                )
                .isSchedulesMenuEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "isSchedulesMenuEnabled"
                    )
                )
                .setSchedulesMenus(LoginUtils.getScheduleMenus(sharedPref))
                .isCheckInEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "attendanceConfirmationEnabled"
                    )
                )
                .setScheduleAction(LoginUtils.getScheduleAction(sharedPref))
                .setDataClient(
                    DataClient(
                        name = LoginUtils.getName(sharedPref)
                            .getFirstName()
                            .lowercase(Locale.getDefault())
                            .replaceFirstChar {
                                // Turns the first character to title case after the whole name has
                                // been lowercased. Example: a first name of "ANA" becomes "ana"
                                // and then "Ana".
                                if (it.isLowerCase()) {
                                    it.titlecase(Locale.getDefault())
                                } else {
                                    it.toString()
                                }
                            }
                    )
                )
                .isPreparationInstructionV2(true)
                .isNewBottomSheetSchedule(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "isScheduleBottomSheetEnabled"
                    )
                )
                .isDigitalScheduleWebView(
                    FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "isDigitalScheduleWebView"
                    )
                )
                .isInAppBrowser(
                    FeatureToggleUtils.getFeatureToggle(
                        sharedPref,
                        "isInAppBrowserEnabled"
                    )
                )
                .setScheduleData(AppSettings.getScheduleData(sharedPref, true, null))
                .setListener(this@BaseHomeFragment)
                .setVersionName("3.14.0")
                .startScheduleFlow()
                .build()
            findNavController().navigate(R.id.action_to_my_schedules)
        }
    }

    /**
     * Calls finish exactly once. With extras present it passes whatever sits under
     * "PUSH_NOTIFICATION_DATA" (possibly null) and clears the notification intent first, so the
     * same push is not handled again. Without extras it passes null.
     */
    protected fun getNotificationExtras(finish: (PushData?) -> Unit) {
        val extras = activity?.intent?.extras
        extras?.run {
            // From API 33 the typed getSerializable is used. Older levels use the untyped call,
            // and the safe cast turns a value of the wrong type into null.
            val data = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(
                    "PUSH_NOTIFICATION_DATA",
                    PushData::class.java
                )
            } else {
                getSerializable("PUSH_NOTIFICATION_DATA") as? PushData
            }
            activity?.intent?.clearNotificationIntent()
            finish(data)
            // Returns from getNotificationExtras itself, so the finish(null) below is skipped.
            return
        }
        finish(null)
    }

    override fun onPointOfCareClicked() {
        navigateSafe(
            R.id.action_to_point_of_care_nav_graph
        )
    }

    /**
     * Checks for a review only when storeReview is false.
     */
    override fun showSchedulesCancelReview(storeReview: Boolean) {
        sharedPreferences?.run {
            if (!storeReview) checkReview(this)
        }
    }

    override fun showExamInstructionReview() {
        sharedPreferences?.run { checkReview(this) }
    }

    /**
     * Records a SCHEDULE feature review but does not call checkReview.
     */
    override fun showSchedulesConsultReview() {
        sharedPreferences?.run {
            ReviewUtils.storeFeatureReview(this, FeatureEnum.SCHEDULE)
        }
    }

    override fun storeExamInstructionReview() {
    }

    override fun storeAttendanceConfirmationReview() {
        sharedPreferences?.run { checkReview(this) }
    }

    /**
     * Records the CHECK_IN feature review, then checks whether to show a review.
     */
    override fun storeCheckInReview() {
        sharedPreferences?.run {
            ReviewUtils.storeFeatureReview(this, FeatureEnum.CHECK_IN)
            checkReview(this)
        }
    }

    /**
     * Saves the results view and records a RESULTS feature review. It does nothing when neither
     * openResults nor navigateToSchedules has stored preferences yet.
     */
    override fun onResultsView() {
        sharedPreferences?.run {
            ReviewUtils.saveResultsView(this)
            ReviewUtils.storeFeatureReview(this, FeatureEnum.RESULTS)
        }
    }

    /**
     * Builds the privacy module with the user id and regional initials, then opens its PDF graph.
     * Both steps depend on sharedPreferences having been stored earlier.
     */
    override fun onPrivacyPolicyClicked() {
        sharedPreferences?.run {
            val sensediaCredential = SensediaUtils.getCredentials(this)
            TelvetraLgpd.Builder(
                EnvironmentUtils.getEnv(),
                clientId = sensediaCredential.clientId.toString(),
                authorization = sensediaCredential.authorization.toString(),
                crashlytics = FirebaseCrashlytics.getInstance()
            )
                .setUserId(LoginUtils.getClientId(this))
                .setBrandInitials("WE")
                .setRegional(LoginUtils.getRegional(this)?.initials)
                .build()
            navigateSafe(
                R.id.action_to_lgpd_pdf_nav_graph
            )
        }
    }

    /**
     * Requests CALL_PHONE through Dexter. The two checks run independently: all granted places the
     * call, and a permanent denial shows the settings dialog, because the system prompt will not
     * appear again. A rationale request simply continues without showing any explanation.
     */
    open fun checkCallPhoneStoragePermission(number: String?) {
        Dexter.withActivity(requireActivity())
            .withPermissions(
                Manifest.permission.CALL_PHONE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        openPhoneCall(number)
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showDialogSettings(
                            R.string.call_settings_title,
                            R.string.call_settings_msg
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).onSameThread().check()
    }

    /**
     * The positive button opens this app's details page in settings. Unlike
     * openAppConfigurationSettings, it does not set cameFromSettingsPermission. The negative
     * button has no listener and only dismisses.
     */
    open fun showDialogSettings(title: Int, message: Int) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(
            R.string.permission_settings_go
        ) { dialog: DialogInterface?, which: Int ->
            val intent = Intent()
            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts(
                "package",
                requireContext().packageName, null
            )
            startActivity(intent)
        }.setNegativeButton(
            R.string.permission_settings_not_now,
            null
        ).create().show()
    }

    /**
     * ACTION_CALL places the call without the dialler confirming, so it is reached here only after
     * CALL_PHONE has been granted. The number first passes through getAvailablePhone.
     */
    open fun openPhoneCall(number: String?) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + number?.getAvailablePhone())
        startActivity(
            intent
        )
    }

    /**
     * Does nothing when requestId is null. Otherwise it configures the schedules module with the
     * client, the token, the brand and the regional state, then starts the preparation instruction
     * screen for that request id with an empty third argument.
     */
    protected fun navigateToPreparationInstruction(requestId: String?, sharedPref: SharedPref) {
        requestId?.let {
            val clientId = LoginUtils.getClientId(sharedPref)
            val sensediaCredential = SensediaUtils.getCredentials(sharedPref)
            TelvetraMinhaAgenda.Builder(
                activity = requireActivity(),
                environment = EnvironmentUtils.getEnv(),
                clientId = sensediaCredential.clientId.toString(),
                authorization = sensediaCredential.authorization.toString(),
                crashlytics = FirebaseCrashlytics.getInstance()
            )
                .setClientId(clientId)
                .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                .setBrandId(getBrandById().toString())
                .setBrandInitials("WE")
                .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                .setVersionName("3.14.0")
                .isPreparationInstructionV2(true)
                .build()

            PreparationInstructionActivity.startActivity(requireContext(), it, "")
        }
    }

    /**
     * Takes the regional state initials, selects the stored contacts' phones for that state,
     * converts them to schedule contacts and dials only the first one, after the permission check.
     */
    private fun getContactPhone(sharedPref: SharedPref) {
        val regionalState = LoginUtils.getRegional(sharedPref)?.state?.initials
        val contactsList = LoginUtils.getContactsList(sharedPref)
        // Nothing is dialled when no contact exists for the regional state.
        contactsList?.getPhonesList(regionalState).toScheduleContacts().firstOrNull()?.let {
            checkCallPhoneStoragePermission(it.number)
        }
    }

    companion object {
        /**
         * Bundle key under which openTotemFlow passes the location to the totem graph.
         */
        private const val ARG_LOCATION = "locationArg"
        /**
         * Request code passed with the fine location request in requestForLocation.
         */
        private const val REQUEST_CODE_PERMISSIONS = 34
    }
}
