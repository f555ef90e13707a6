/*
 * Hosts the app's screens under one NavController and keeps a bottom navigation bar in step with
 * it in both directions. A tab tap goes through getBottomBarListener. Results and schedules taps
 * first ask MainViewModel whether the feature is offline, and the observers in setObservers then
 * either show an offline dialog or configure the external module and navigate. When the
 * destination changes, the bottom bar selection follows, using the isProgrammaticNavigation flag
 * so that selection does not navigate again. SharedPref feature toggles decide which tabs are
 * shown, and they are read again after the app returns from background. The activity also receives
 * callbacks from the schedules, results and login modules for review prompts, unit links and
 * re-login after token expiry.
 */
package br.com.norleno.appdofuturo.presentation

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import br.com.telvetra.resultados.TelvetraResultados
import br.com.telvetra.resultados.ResultsListener
import br.com.norleno.appdofuturo.BuildConfig
import br.com.norleno.appdofuturo.MainNavGraphDirections
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ActivityMainBinding
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.presentation.base.BaseFragment
import br.com.norleno.appdofuturo.presentation.homeV2.view.NewHomeFragment
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeature
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureFragmentArgs
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.getBrandById
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.listeners.TokenExpiredListener
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.minhaagenda.TelvetraMinhaAgenda
import br.com.norleno.minhaagenda.MySchedulesListener
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.DataClient
import br.com.norleno.minhaagenda.navigation.NavigationHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.microsoft.clarity.models.LogLevel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the listener interfaces of the schedules, results and login modules, so each module
 * builder can be given this activity as its callback target.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), MySchedulesListener, ResultsListener, NavigationHandler,
    TokenExpiredListener, LoginListerner {
    /**
     * Nullable until setTabs assigns it from the binding, so every use is a safe call.
     */
    private var bottomNavigation: BottomNavigationView? = null
    private lateinit var navigationController: NavController
    private lateinit var binding: ActivityMainBinding
    /**
     * Item id of the last tab the listener handled; -1 means none. A tap on this same id is
     * ignored, so offline or undecided paths reset it to -1 to let the user tap the same tab
     * again.
     */
    private var previousNavigationId: Int = -1
    /**
     * Set in onStop and cleared by the toggle observer, so toggle changes only rebuild the tabs
     * after a return from background.
     */
    private var appOnBackground = false
    /**
     * One-shot flag. The destination listener sets it just before selecting an item, and the item
     * listener consumes it so that programmatic selection only updates the highlight.
     */
    private var isProgrammaticNavigation = false
    /**
     * Records the last tab the user tapped.
     */
    private var currentNavItem = NavItem.HOME

    /**
     * Stays null until the view model emits. While it is null, navigateToResult does not navigate.
     */
    private var showResultsOldScreen: Boolean? = null

    /**
     * Snapshot of the three tab toggles as last applied to the menu. The toggle observer compares
     * fresh values against it.
     */
    private var toggleSchedules = false
    private var toggleResults = false
    private var toggleMore = false

    @Inject
    lateinit var sharedPref: SharedPref

    private val viewModel: MainViewModel by viewModels()

    companion object {
        // Upper-case fragment names. A destination whose upper-cased display name contains any of
        // these counts as a tab screen and keeps the bottom bar visible.
        val tabFragmentList = listOf(
            "NEWHOMEFRAGMENT",
            "MYSCHEDULESFRAGMENT",
            "LOGGEDFEATUREFRAGMENT",
            "FILELISTFRAGMENT",
            "MOREFRAGMENT",
            "RESULTCOMPOSEFRAGMENT"
        )
    }

    enum class NavItem {
        HOME, RESULTS, SCHEDULES, MORE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clarity is started only when BuildConfig.BUILD_TYPE contains "release", and this happens
        // before the layout is set.
        if ("weinmannHot".lowercase().contains("hot") && BuildConfig.BUILD_TYPE.lowercase().contains("release")) {
            val config = ClarityConfig("YOUR_CLARITY_PROJECT_ID", logLevel = LogLevel.Verbose)
            Clarity.initialize(this, config)
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.mainNavHostFragment) as NavHostFragment
        navigationController = navHostFragment.navController
        // Observers are registered before setTabs installs the item listener, so a tap can never
        // trigger a check whose result has no observer.
        setObservers()
        setTabs()
        val data: Uri? = intent?.data
        // Hands the launch intent's data URI to NewHomeFragment as text, or an empty string when
        // the intent carries none.
        NewHomeFragment.setData(data?.toString() ?: "")
        // Maps each destination back to its tab. LoggedFeatureFragment is resolved through its
        // featureName argument, so the login gate for results highlights Results and the one for
        // scheduling highlights Schedules.
        navigationController.addOnDestinationChangedListener { _, destination, arguments ->
            when (destination.id) {
                R.id.newHomeFragment -> {
                    isProgrammaticNavigation = true
                    bottomNavigation?.selectedItemId = R.id.action_home
                }

                R.id.mySchedulesFragment -> {
                    isProgrammaticNavigation = true
                    bottomNavigation?.selectedItemId = R.id.action_schedules
                }

                R.id.LoggedFeatureFragment -> {
                    arguments?.let {
                        val feature = LoggedFeatureFragmentArgs.fromBundle(it).featureName
                        when (feature) {
                            LoggedFeature.RESULTS -> {
                                isProgrammaticNavigation = true
                                bottomNavigation?.selectedItemId = R.id.action_results
                            }

                            LoggedFeature.SCHEDULING -> {
                                isProgrammaticNavigation = true
                                bottomNavigation?.selectedItemId = R.id.action_schedules
                            }

                            else -> {}
                        }
                    }
                }

                R.id.moreFragment -> {
                    isProgrammaticNavigation = true
                    bottomNavigation?.selectedItemId = R.id.action_more
                }

                R.id.resultComposeFragment -> {
                    isProgrammaticNavigation = true
                    bottomNavigation?.selectedItemId = R.id.action_results
                }
            }

            // Bar visibility is decided on every destination change, so any earlier
            // setBottomNavVisible call is overridden by the next navigation.
            val isTabFragment = tabFragmentList.any { tab ->
                destination.displayName.uppercase().contains(tab)
            }
            if (isTabFragment) {
                binding.navigationView.visibility = View.VISIBLE
            } else {
                binding.navigationView.visibility = View.GONE
            }
        }

        // Takes the baseline toggle snapshot only after setTabs has applied those values to the
        // menu.
        setCurrentTogglesValues()
    }

    /**
     * Lets a screen show or hide the bar directly until the next destination change.
     */
    fun setBottomNavVisible(visible: Boolean) {
        binding.navigationView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        appOnBackground = true
    }

    override fun onRestart() {
        super.onRestart()
        // Asks the view model to refresh feature toggles. The featureTogglesObservable observer
        // reacts only because onStop has already set appOnBackground.
        viewModel.fetchFeatureToggle(sharedPref)
    }

    private fun setObservers() {
        viewModel.showResultsOldScreen.observe(this) {
            showResultsOldScreen = it
        }

        // A non-null value means results is offline: the dialog is shown and previousNavigationId
        // is reset. A null value proceeds into the results flow.
        viewModel.deadFeatureResultsObservable.observe(this) { deadSystem ->
            if (deadSystem != null) {
                DialogUtils.showDialogFeatureOffline(
                    this,
                    deadSystem.actions,
                    FeatureOfflineListener(this)
                )
                previousNavigationId = -1
            } else {
                navigateToResult()
            }
        }

        // Same handling as results, for the schedules tab.
        viewModel.deadFeatureSchedulesObservable.observe(this) { deadSystem ->
            if (deadSystem != null) {
                DialogUtils.showDialogFeatureOffline(
                    this,
                    deadSystem.actions,
                    FeatureOfflineListener(this)
                )
                previousNavigationId = -1
            } else {
                navigateToSchedules()
            }
        }

        // Rebuilds the tabs only if at least one of schedulesTab, resultsTab or moreTab differs
        // from the snapshot. Example: resultsTab changes from true to false while in background,
        // so on return the Results item is hidden, Home is selected and the snapshot is refreshed.
        viewModel.featureTogglesObservable.observe(this) {
            if (appOnBackground) {
                appOnBackground = false

                if (toggleSchedules != FeatureToggleUtils.getFeatureToggleRegional(
                        sharedPref,
                        "schedulesTab"
                    ) ||
                    toggleResults != FeatureToggleUtils.getFeatureToggle(sharedPref, "resultsTab") ||
                    toggleMore != FeatureToggleUtils.getFeatureToggle(sharedPref, "moreTab")
                ) {
                    setTabs()
                    // Selected without isProgrammaticNavigation, so the item listener treats this
                    // like a user tap on Home and pops back to newHomeFragment unless Home was
                    // already the previous item.
                    bottomNavigation?.selectedItemId = R.id.action_home
                    setCurrentTogglesValues()
                }
            }
        }
    }

    /**
     * Called from onCreate and again when toggles change. It sets item visibility from SharedPref
     * and installs the item listener each time.
     */
    fun setTabs() {
        bottomNavigation = binding.navigationView

        // schedulesTab is read through the regional toggle lookup, while resultsTab and moreTab
        // use the plain lookup.
        bottomNavigation?.menu?.findItem(R.id.action_schedules)
            ?.isVisible = FeatureToggleUtils.getFeatureToggleRegional(
            sharedPref,
            "schedulesTab"
        )
        bottomNavigation?.menu?.findItem(R.id.action_results)
            ?.isVisible = FeatureToggleUtils.getFeatureToggle(sharedPref, "resultsTab")
        bottomNavigation?.menu?.findItem(R.id.action_more)
            ?.isVisible = FeatureToggleUtils.getFeatureToggle(sharedPref, "moreTab")

        bottomNavigation?.setOnNavigationItemSelectedListener(getBottomBarListener(navigationController))
    }

    private fun setCurrentTogglesValues() {
        toggleSchedules = FeatureToggleUtils.getFeatureToggleRegional(
            sharedPref,
            "schedulesTab"
        )
        toggleResults = FeatureToggleUtils.getFeatureToggle(sharedPref, "resultsTab")
        toggleMore = FeatureToggleUtils.getFeatureToggle(sharedPref, "moreTab")
    }

    /**
     * Returns true in every case, so the tapped item is always shown as selected even when no
     * navigation happens.
     */
    private fun getBottomBarListener(navigationController: NavController): BottomNavigationView.OnNavigationItemSelectedListener {
        return BottomNavigationView.OnNavigationItemSelectedListener { item ->
            if (isProgrammaticNavigation) {
                isProgrammaticNavigation = false
                previousNavigationId = item.itemId
                return@OnNavigationItemSelectedListener true
            }

            if (previousNavigationId != item.itemId) {
                when (item.itemId) {
                    R.id.action_home -> {
                        viewModel.sendTagTabHomeClick()
                        // Pops back to the existing home destination rather than pushing a new
                        // one.
                        navigationController.popBackStack(R.id.newHomeFragment, false)
                        currentNavItem = NavItem.HOME
                    }

                    R.id.action_results -> {
                        viewModel.sendTagTabResultClick()
                        // Navigation for this tab happens later, in the
                        // deadFeatureResultsObservable observer.
                        viewModel.checkDeadFeatureResults()
                        currentNavItem = NavItem.RESULTS
                    }

                    R.id.action_schedules -> {
                        viewModel.sendTagTabScheduleClick()
                        // getBackStackEntry throws IllegalArgumentException when
                        // mySchedulesFragment is not on the back stack. In that case the offline
                        // check runs and its observer may navigate. Otherwise the app just pops
                        // back to the existing schedules screen.
                        try {
                            navigationController.getBackStackEntry(R.id.mySchedulesFragment)
                            navigationController.popBackStack(R.id.mySchedulesFragment, false)
                        } catch (e: IllegalArgumentException) {
                            viewModel.checkDeadFeatureSchedules()
                        }
                        currentNavItem = NavItem.SCHEDULES
                    }

                    R.id.action_more -> {
                        viewModel.sendTagTabMoreClick()
                        // Clears anything above an existing moreFragment, then enters the More
                        // graph through startMoreGraph.
                        navigationController.popBackStack(R.id.moreFragment, false)
                        navigationController.navigate(R.id.startMoreGraph)
                        currentNavItem = NavItem.MORE

                    }
                }
                // Updated only when the tap differed from the previous item.
                previousNavigationId = item.itemId
            }
            true
        }
    }

    /**
     * With no stored client id, the user goes to the login-gated screen for RESULTS. Otherwise the
     * results module is configured with credentials, toggles and this activity as resultsListener,
     * and then opened.
     */
    private fun navigateToResult() {
        val clientId = LoginUtils.getClientId(sharedPref)
        val encryptedClientId = LoginUtils.getEncryptedClientId(sharedPref)
        if (clientId.isEmpty()) {
            navigationController.navigate(
                MainNavGraphDirections.actionToLoggedFeature(
                    LoggedFeature.RESULTS
                )
            )
        } else {
            // The SensediaUtils credentials (its clientId and authorization) are passed alongside
            // the user's clientId and encryptedClientId read above.
            val sensediaCredentials = SensediaUtils.getCredentials(sharedPref)
            val env = EnvironmentUtils.getEnv()
            val clientID = sensediaCredentials.clientId.toString()
            val authorization = sensediaCredentials.authorization.toString()
            TelvetraResultados.Builder(
                this,
                env,
                clientID,
                encryptedClientId,
                authorization,
                clientId,
                "WE",
                FirebaseCrashlytics.getInstance(),
                FeatureToggleUtils.getFeatureToggle(sharedPref, "isProfessionalHealthRequestEnabled"),
                FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isAllowAccessHospitalResultsEnabled"),
                support = AppSettings.getSupport(sharedPref),
                isImageResultAlertEnabled = FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isImageResultAlertEnabled"),
                resultsListener = this,
                regional = LoginUtils.getRegional(sharedPref)?.state?.initials,
                versionName = "3.14.0"
            )
                .build()

            // Chooses between the old and new results graphs. While the flag is still null,
            // nothing opens and previousNavigationId is cleared so the tab can be tapped again.
            when (showResultsOldScreen) {
                true -> {
                    navigationController.navigate(R.id.result_nav_graph)
                }
                false -> {
                    navigationController.navigate(R.id.action_to_new_graph)
                }
                else -> {
                    previousNavigationId = -1
                }
            }
        }
    }

    /**
     * Follows the same login gate as results, using the stored client id.
     */
    private fun navigateToSchedules() {
        val customerId = LoginUtils.getClientId(sharedPref)

        if (customerId.isEmpty()) {
            navigationController.navigate(
                MainNavGraphDirections.actionToLoggedFeature(
                    LoggedFeature.SCHEDULING
                )
            )
        } else {
            val credentials = SensediaUtils.getCredentials(sharedPref)
            // Passes the session token, brand, regional state, a set of regional toggles and this
            // activity as listener to the schedules module before opening it.
            TelvetraMinhaAgenda.Builder(
                this,
                EnvironmentUtils.getEnv(),
                credentials.clientId.toString(),
                credentials.authorization.toString(),
                FirebaseCrashlytics.getInstance()
            )
                .setClientId(customerId)
                .setAuthorization(LoginUtils.getAccessToken(sharedPref))
                .setBrandId(getBrandById().toString())
                .setBrandInitials("WE")
                .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                .isPhysicalSchedule(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "showOnlyUnitSchedules")
                )
                .isCancelledEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowCanceledSegment")
                )
                .isRescheduleEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowReschedule")
                )
                .isScheduleCancelEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowCancel")
                )
                .isExamInstructionsEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesShowExamInstructions")
                )
                .isPointOfCareBannerEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isPointOfCareBannerEnabled")
                )
                .isAutoCancellationEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "schedulesAutoCancellationEnabled")
                )
                .isSchedulesMenuEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "isSchedulesMenuEnabled")
                )
                .setSchedulesMenus(LoginUtils.getScheduleMenus(sharedPref))
                .isCheckInEnabled(
                    FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "attendanceConfirmationEnabled")
                )
                .setScheduleAction(LoginUtils.getScheduleAction(sharedPref))
                .setDataClient(DataClient(LoginUtils.getName(sharedPref).getFirstName()
                    .lowercase(Locale.getDefault()).replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }))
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
                .setVersionName("3.14.0")
                .setListener(this)
                .startScheduleFlow()
                .build()

            // Navigates only after build() has run on the configured builder.
            navigationController.navigate(R.id.action_to_my_schedules)
        }
    }

    override fun onPointOfCareClicked() {
        navigationController.navigate(R.id.action_to_point_of_care_nav_graph)
    }

    /** The review check of the screen on show (the schedules module asks the host). */
    private fun checkReview(sharedPref: SharedPref) {
        val navHost = supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)
        (navHost?.childFragmentManager?.primaryNavigationFragment as? BaseFragment)?.checkReview(sharedPref)
    }

    /**
     * The host runs the review check only when storeReview is false.
     */
    override fun showSchedulesCancelReview(storeReview: Boolean) {
        if (!storeReview) {
            checkReview(sharedPref)
        }
    }

    override fun showSchedulesConsultReview() {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.SCHEDULE)
    }

    override fun showExamInstructionReview() {
        checkReview(sharedPref)
    }

    override fun storeExamInstructionReview() {}

    override fun storeAttendanceConfirmationReview() {
        checkReview(sharedPref)
    }

    override fun storeCheckInReview() {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.CHECK_IN)
        checkReview(sharedPref)
    }

    /**
     * Records a results view and marks RESULTS as a reviewable feature.
     */
    override fun onResultsView() {
        ReviewUtils.saveResultsView(sharedPref)
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.RESULTS)
    }

    /**
     * Configures the privacy module with the current user and regional state before opening its
     * PDF graph.
     */
    override fun onPrivacyPolicyClicked() {
        val credentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLgpd.Builder(
            EnvironmentUtils.getEnv(),
            credentials.clientId.toString(),
            credentials.authorization.toString(),
            FirebaseCrashlytics.getInstance()
        ).setUserId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
            .build()
        navigationController.navigate(R.id.action_to_lgpd_pdf_nav_graph)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navigationController.navigateUp()
    }

    /**
     * The unit id is stored statically on PointsOfCareFragment before navigating, so that screen
     * can read it once it opens.
     */
    override fun navigateToUnitScreen(unitId: Int) {
        PointsOfCareFragment.setPointOfCareId(unitId)
        navigationController.navigate(R.id.action_to_point_of_care_nav_graph)
    }

    /**
     * Configures the login module for the stored customer with this activity as listener, then
     * opens the CPF login graph without a back button.
     */
    override fun onTokenExpired() {
        val credentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLogin.Builder(
            EnvironmentUtils.getEnv(),
            credentials.clientId.toString(),
            credentials.authorization.toString(),
            FirebaseCrashlytics.getInstance()
        )
            .setCustomerId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .enableFirstAccess(
                FeatureToggleUtils.getFeatureToggle(
                    sharedPref,
                    "loginFirstAccessEnabled"
                )
            )
            .enableFingerprint()
            .enableRememberLogin()
            .isLoginTokenEmailEnabled(
                FeatureToggleUtils.getFeatureToggle(
                    sharedPref,
                    "loginTokenEmailEnabled"
                )
            )
            .loginProspectEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginProspectEnabled"))
            .enableGetCustomers()
            .setLoggedUser()
            .isUpdateDataFlowEnabled(true)
            .setPrivacyData(AppSettings.getPrivacyData())
            .setListener(this)
            .setShowBackButton(false)
            .build()
        navigationController.navigate(R.id.action_to_login_cpf_nav_graph)
    }

    override fun onLoginDataSuccess(identityUser: IdentityUser?) {
        // After the login onTokenExpired asked for, the schedules module calls with the new session.
        MySchedulesSettings.authorization = LoginUtils.getAccessToken(sharedPref)
    }
}
