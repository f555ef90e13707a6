/*
 * Serves as a gate screen in front of a feature that needs a signed-in user: results, scheduling
 * or notifications, picked by the featureName navigation argument. Continue either offers saved
 * profiles in a bottom sheet or asks the view model whether login is offline before starting the
 * login flow. A chosen profile may first need its contacts fetched and a token login. The shown
 * success paths end in onLoginDataSuccess, which stores the session, configures the chosen
 * feature's module and raises isLoginListenerLoaded. onResume then consumes that flag to leave
 * this gate and navigate into the feature.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.telvetra.resultados.TelvetraResultados
import br.com.telvetra.resultados.ResultsListener
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentLoggedFeatureBinding
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.ProfileBottomSheet
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginStorage
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.getBrandById
import br.com.norleno.appdofuturo.utils.showWhenStarted
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.minhaagenda.TelvetraMinhaAgenda
import br.com.norleno.minhaagenda.MySchedulesListener
import br.com.norleno.minhaagenda.domain.DataClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * The fragment is the listener for login, schedule, results and dialog callbacks, so these modules
 * report back here and each callback becomes a review record, a navigation or a session update.
 */
@AndroidEntryPoint
class LoggedFeatureFragment : Hilt_LoggedFeatureFragment(), LoginListerner, MySchedulesListener, ResultsListener, DialogUtils.DialogListener {

    /**
     * Hilt fills this before onCreateView; it records which saved user is selected, always
     * together with sharedPref.
     */
    @Inject
    lateinit var loginDataStore: LoginStorage

    /**
     * Almost every helper below reads or writes the session, credentials and feature toggles
     * through this one instance.
     */
    @Inject
    lateinit var sharedPref: SharedPref

    private val args: LoggedFeatureFragmentArgs by navArgs()
    /**
     * Set only in initToolbar; onDestroyView checks isInitialized because the view can be
     * destroyed before initToolbar ran.
     */
    lateinit var navController: NavController
    private lateinit var binding: FragmentLoggedFeatureBinding
    internal val viewModel: LoggedFeatureViewModel by viewModels()
    /**
     * One-shot flag: set true only when onLoginDataSuccess gets a non-null user, and read and then
     * reset by onResume. As a result, one successful login leads to at most one navigation into
     * the feature.
     */
    var isLoginListenerLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the data-binding layout is inflated unattached (false)
        // because the fragment manager attaches the returned root itself.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_logged_feature, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // initView needs the binding from onCreateView and the navigation args; initToolbar stores
        // navController, which onDestroyView later unregisters from.
        initView()
        initToolbar()
        setObservers()

        if(LoginUtils.getClientId(sharedPref).isNotEmpty() && "".isNotEmpty()) {
            findNavController().popBackStack()
        }
    }

    /**
     * Registered after NavigationUI's own listener, so on each destination change it runs last and
     * forces the back arrow as the toolbar icon; it does nothing when the fragment has no context.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
        context?.let {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
    }

    override fun onDestroyView() {
        // The NavController outlives this view, so without removal the listener would keep writing
        // into a destroyed binding.
        if (::navController.isInitialized) {
            navController.removeOnDestinationChangedListener(destinationListener)
        }
        super.onDestroyView()
    }

    private fun initToolbar() {
        navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, this.navController)

        navController.addOnDestinationChangedListener(destinationListener)
    }

    private fun setObservers() {
        // LiveData delivers from STARTED on, but this check acts only when RESUMED; a value
        // delivered in between is dropped and not redelivered later, which applies to all four
        // observers.
        viewModel.showLoading.observe(viewLifecycleOwner) { state ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (state) showLoading() else hideLoading()
            }
        }

        // Null data means login is available, so the login module is configured and the login
        // graph opened; non-null data carries the offline dialog's actions, and closing that
        // dialog does nothing further.
        viewModel.deadFeatureLoginObservable.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if(data != null) {
                    DialogUtils.showDialogFeatureOffline(
                        requireContext(),
                        actions = data.actions,
                        listener = object : DialogUtils.DialogFeatureOfflineListener {
                            override fun onCloseClick() {}
                        }
                    )
                } else {
                    val credentials = SensediaUtils.getCredentials(sharedPref)
                    // The login module is configured before navigating, and setListener(this)
                    // registers this fragment for its callbacks. Customer id, toggles and privacy
                    // data are all read from sharedPref at the moment of the click.
                    TelvetraLogin.Builder(
                        EnvironmentUtils.getEnv(),
                        credentials.clientId.toString(),
                        credentials.authorization.toString(),
                        FirebaseCrashlytics.getInstance()
                    )
                        .setCustomerId(LoginUtils.getClientId(sharedPref))
                        .setBrandInitials("WE")
                        .enableFirstAccess(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginFirstAccessEnabled"))
                        .enableFingerprint()
                        .enableRememberLogin()
                        .isLoginTokenEmailEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginTokenEmailEnabled"))
                        .loginProspectEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginProspectEnabled"))
                        .enableGetCustomers()
                        .setLoggedUser()
                        .isUpdateDataFlowEnabled(true)
                        .setPrivacyData(AppSettings.getPrivacyData())
                        .setListener(this)
                        .build()

                    // Navigation only happens in the non-offline branch, so an offline login never
                    // leaves this screen.
                    findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
                }
            }
        }

        // Answers viewModel.getUserContacts from openLogin: each entry maps a key to a user, and a
        // user with contactsV2 goes through token login with this fragment as listener, while any
        // other user is selected at once.
        viewModel.customerContactsObservable.observe(viewLifecycleOwner) { it ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                it?.let {
                    for ((key, identityUserV2) in it) {
                        if (identityUserV2.contactsV2 != null) {
                            requestTokenLogin(
                                sharedPref,
                                key,
                                identityUserV2,
                                this
                            )
                        } else {
                            loginDataStore.selectedUser(identityUserV2, sharedPref)
                            onLoginDataSuccess(identityUserV2)
                            // The fragment is already resumed, so the lifecycle will not call
                            // onResume again; calling it directly runs the flag check and
                            // navigation now.
                            onResume()
                        }
                    }
                }
            }
        }

        viewModel.customerContactsErrorObservable.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // This fragment is passed as the DialogListener for the error dialog.
                DialogUtils.showGetContactsError(requireContext(), this)
            }

        }
    }

    private fun initView() {
        context?.let { setStatusBarDefaultColor(it) }

        // Only NOTIFICATIONS changes the layout; the other two cases only set the title shown by
        // the binding.
        when (args.featureName) {
            LoggedFeature.RESULTS -> binding.featureName = getString(R.string.result_logged_feature)
            LoggedFeature.SCHEDULING -> binding.featureName = getString(R.string.scheduling_logged_feature)
            LoggedFeature.NOTIFICATIONS -> bindNotifications()
        }

        // Every tap is tagged before openLogin decides between the profile sheet and a fresh
        // login.
        binding.llcActionContinue.setOnClickListener {
            viewModel.sendTagLoggedFeature()
            openLogin()
        }
    }

    /**
     * For notifications, the continue button and content block are hidden and a list placeholder
     * is shown instead; its own button repeats the same tag-then-openLogin step.
     */
    private fun bindNotifications() {
        binding.featureName = getString(R.string.notifications)

        binding.fetchListNotificationUnlogged.fetchListNotificationUnlogged.visibility = View.VISIBLE

        binding.ivHelp.visibility = View.VISIBLE

        binding.llcActionContinue.visibility = View.GONE
        binding.llContentLayout.visibility = View.GONE

        binding.fetchListNotificationUnlogged.btnAction.setOnClickListener {
            viewModel.sendTagLoggedFeature()
            openLogin()
        }

        // The help icon only opens an informational modal without a close button; it does not
        // touch login state.
        binding.ivHelp.setOnClickListener {
            DialogUtils.showCustomModalDialog(
                context = requireContext(),
                icon = R.drawable.ic_help_circle_modal,
                title = getString(R.string.how_it_works),
                description = getString(R.string.info_notifications),
                button = getString(R.string.ok_i_understand),
                showBtnClose = false,
            )
        }
    }

    private fun openLogin() {
        // With a registered login, the user picks a saved profile or adds a new account; without
        // one, the check-then-login path starts directly.
        if (LoginUtils.hasLoginRegistered(sharedPref)) {
            val  profileBottomSheet = ProfileBottomSheet.newInstance(
                isFromEnter = true,
                onAddNewAccount = {
                    viewModel.sendTagUsersAddNewClick()
                    startLogin()
                },
                onSelectedAccount = { identityUserV2, logout ->
                    if (!logout) {
                        // A selection made with logout true is ignored here, so no tag, fetch or
                        // login follows.
                        viewModel.sendTagUsersSwitchClick()

                        // A profile not flagged isFromLoginUser needs its contacts first; the
                        // result comes back through customerContactsObservable, which may then
                        // request a token login.
                        if (!identityUserV2.isFromLoginUser) {
                            viewModel.getUserContacts(identityUserV2)
                        } else {
                            // Same three steps as onTokenSuccess: select the user, run the success
                            // handling, then trigger the onResume navigation.
                            loginDataStore.selectedUser(identityUserV2, sharedPref)
                            onLoginDataSuccess(identityUserV2)
                            onResume()
                        }
                    }
                })

            profileBottomSheet.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)

            // The login-click tag is sent right after the sheet is requested, not when a profile
            // is chosen.
            viewModel.sendTagUsersLoginClick()
        } else {
            startLogin()
        }
    }


    private fun startLogin() {
        // This does not open login itself; the view model's answer on deadFeatureLoginObservable
        // decides between the offline dialog and the login flow.
        viewModel.checkDeadFeatureLogin()
    }

    override fun onLoginDataSuccess(identityUser: IdentityUser?) {
        // A null user is ignored, so the flag stays false and onResume will not navigate.
        identityUser?.let {
            isLoginListenerLoaded = true

            // LoginUtils.login stores the session before the client id is read below, so analytics
            // and both module builders get the new user's id.
            viewModel.subscribeToNotification(sharedPref)

            LoginUtils.login(sharedPref, identityUser)

            TelvetraAnalytics(
                requireContext(),
                sharedPref
            ).setUserId(LoginUtils.getClientId(sharedPref))

            val clientId = LoginUtils.getClientId(sharedPref)
            val encryptedClientId = LoginUtils.getEncryptedClientId(sharedPref)

            // Only the module for the chosen feature is configured here; the actual navigation
            // waits for onResume.
            when (args.featureName) {
                LoggedFeature.RESULTS -> {
                    // Both feature modules are given app credentials plus the user's client id, an
                    // encrypted id for results and the access token for scheduling.
                    val credentials = SensediaUtils.getCredentials(sharedPref)

                    TelvetraResultados.Builder(
                        activity = requireActivity(),
                        env = EnvironmentUtils.getEnv(),
                        clientId = credentials.clientId.toString(),
                        clientId4096 = encryptedClientId,
                        authorization = credentials.authorization.toString(),
                        customerID = clientId,
                        brandInitials = "WE",
                        crashlytics = FirebaseCrashlytics.getInstance(),
                        enableChoiceProfessionalHealth = FeatureToggleUtils.getFeatureToggle(sharedPref,"isProfessionalHealthRequestEnabled"),
                        enableHospitalResult =FeatureToggleUtils.getFeatureToggleRegional(sharedPref,"isAllowAccessHospitalResultsEnabled"),
                        support = AppSettings.getSupport(sharedPref),
                        isImageResultAlertEnabled = FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isImageResultAlertEnabled"),
                        resultsListener = this,
                        regional = LoginUtils.getRegional(sharedPref)?.state?.initials,
                        versionName = "3.14.0",
                    ).build()
                }
                LoggedFeature.SCHEDULING -> {
                    val credentials = SensediaUtils.getCredentials(sharedPref)

                    TelvetraMinhaAgenda.Builder(
                        activity = requireActivity(),
                        environment = EnvironmentUtils.getEnv(),
                        clientId = credentials.clientId.toString(),
                        authorization = credentials.authorization.toString(),
                        crashlytics = FirebaseCrashlytics.getInstance()
                    )
                        .setClientId(LoginUtils.getClientId(sharedPref))
                        .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                        .setBrandId(getBrandById().toString())
                        .setBrandInitials("WE")
                        .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                        .isPhysicalSchedule(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "showOnlyUnitSchedules"))
                        .isCancelledEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowCanceledSegment"))
                        .isRescheduleEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowReschedule"))
                        .isScheduleCancelEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowCancel"))
                        .isExamInstructionsEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowExamInstructions"))
                        .isPointOfCareBannerEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isPointOfCareBannerEnabled"))
                        .isAutoCancellationEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesAutoCancellationEnabled"))
                        .isSchedulesMenuEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isSchedulesMenuEnabled"))
                        .setSchedulesMenus(LoginUtils.getScheduleMenus(sharedPref))
                        .isCheckInEnabled(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "attendanceConfirmationEnabled"))
                        .setScheduleAction(LoginUtils.getScheduleAction(sharedPref))
                        .setDataClient(
                            DataClient(LoginUtils.getName(sharedPref).getFirstName().lowercase(Locale.getDefault()).replaceFirstChar {
                                if (it.isLowerCase())
                                    it.titlecase(
                                        Locale.getDefault()
                                    ) else it.toString()
                            })).isPreparationInstructionV2(true)
                        .isNewBottomSheetSchedule(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isScheduleBottomSheetEnabled"))
                        .isDigitalScheduleWebView(FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isDigitalScheduleWebView"))
                        .isInAppBrowser(FeatureToggleUtils.getFeatureToggle(sharedPref, "isInAppBrowserEnabled"))
                        .setScheduleData(AppSettings.getScheduleData(sharedPref = sharedPref, true, null))
                        .setListener(this)
                        .startScheduleFlow()
                        .setVersionName("3.14.0")
                        .build()
                }
                // Notifications need no module setup, so onResume only navigates to that screen.
                LoggedFeature.NOTIFICATIONS -> {}
            }
        }
    }

    /**
     * Reached after a token login started from the contacts observer; a null user is ignored.
     */
    override fun onTokenSuccess(identityUser: IdentityUser?) {
        identityUser?.let {
            loginDataStore.selectedUser(it, sharedPref)
            onLoginDataSuccess(it)
            onResume()
        }
    }

    override fun updateDataSuccess() {
        super.updateDataSuccess()
    }

    override fun onResume() {
        super.onResume()

        // The flag is reset below on every resume, so coming back from the feature does not open
        // it again.
        if (isLoginListenerLoaded) {
            // A login flow still on top (a saved profile's token) leaves the stack before the feature
            // opens; for the notifications the gate leaves too, so back from the list goes home
            findNavController().popBackStack(R.id.LoggedFeatureFragment, args.featureName == LoggedFeature.NOTIFICATIONS)
            // Every branch uses navigateSafe, targeting the destination that matches featureName.
            when (args.featureName) {
                LoggedFeature.NOTIFICATIONS -> {
                    navigateSafe(R.id.action_to_notification_feature)
                }
                LoggedFeature.RESULTS -> navigateSafe(R.id.action_to_new_graph)
                LoggedFeature.SCHEDULING -> navigateSafe(R.id.action_to_my_schedules)
            }
        }
        isLoginListenerLoaded = false
    }

    override fun onPointOfCareClicked() {
        navigateSafe(R.id.action_to_point_of_care_nav_graph)
    }

    /**
     * The review check runs only when storeReview is false.
     */
    override fun showSchedulesCancelReview(storeReview: Boolean) {
        if (!storeReview) {
            checkReview(sharedPref)
        }
    }

    /**
     * Only records the schedule feature; no review check runs here.
     */
    override fun showSchedulesConsultReview() {
        ReviewUtils.storeFeatureReview(
            sharedPref,
            FeatureEnum.SCHEDULE
        )
    }

    override fun storeExamInstructionReview() {

    }

    override fun showExamInstructionReview() {
        checkReview(sharedPref)
    }

    override fun storeAttendanceConfirmationReview() {
        checkReview(sharedPref)
    }

    /**
     * The record is stored before checkReview, so the check already sees the check-in entry.
     */
    override fun storeCheckInReview() {
        ReviewUtils.storeFeatureReview(
            sharedPref,
            FeatureEnum.CHECK_IN
        )
        checkReview(sharedPref)
    }

    /**
     * Records the results view and the results feature without checking for a review here.
     */
    override fun onResultsView() {
        ReviewUtils.saveResultsView(sharedPref)
        ReviewUtils.storeFeatureReview(
            sharedPref,
            FeatureEnum.RESULTS
        )
    }

    override fun onPrivacyPolicyClicked() {
        val credentials = SensediaUtils.getCredentials(sharedPref)

        // The privacy module is configured with the current user before navigating to its PDF
        // graph, which presumably relies on it.
        TelvetraLgpd.Builder(
            EnvironmentUtils.getEnv(),
            credentials.clientId.toString(),
            credentials.authorization.toString(),
            FirebaseCrashlytics.getInstance()
        )
            .setUserId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .build()

        navigateSafe(R.id.action_to_lgpd_pdf_nav_graph)
    }
}
