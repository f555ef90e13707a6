/*
 * Runs the launch screen and decides where the app goes next. The remote-config view model
 * supplies a minimum version. Only when it arrives does the activity either open the forced-update
 * screen or register its MainViewModel observers and start loading data. The feature-toggle result
 * sends the user through the consent check or straight to the notification-permission step, and
 * the consent outcome returns through onTermAccept. Every normal path ends in openApp. A
 * dead-system signal clears the task to the unavailable screen instead.
 */
package br.com.norleno.appdofuturo.presentation

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.domain.SensediaCredentials
import br.com.norleno.appdofuturo.presentation.appUpdate.ForceUpdateActivity
import br.com.norleno.appdofuturo.presentation.commons.permissions.NotificationListener
import br.com.norleno.appdofuturo.presentation.commons.permissions.NotificationPermissionFragment
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemActivity
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.addFragment
import br.com.norleno.appdofuturo.utils.checkNotificationPermission
import br.com.norleno.appdofuturo.utils.toVersionNumber
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity(), OnTermAcceptanceListener, NotificationListener {

    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()

    private val viewModel: MainViewModel by viewModels()
    /**
     * Stays null until checkConsents builds it, so onTermAccept's startTerms call does nothing
     * before then.
     */
    private var lgpd: TelvetraLgpd? = null
    /**
     * Assigned only in the no-update branch. While it is null, openNotificationPermission treats
     * notifications as disabled.
     */
    private var notificationManager: NotificationManager? = null

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the transparent status bar, this lets the splash layout draw behind the
        // system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.splash_screen)

        // The rest of the launch flow sits inside this observer, so none of it runs until
        // getForceUpdateVersion at the end of onCreate delivers a value. The comparison is strict,
        // so a minimum equal to the built-in version does not force an update.
        remoteConfigViewModel.forceUpdateVersionState.observe(
            this
        ) { minVersion ->
            if (minVersion.toVersionNumber() > "3.14.0".toVersionNumber()) {
                val intent = Intent(this, ForceUpdateActivity::class.java)
                // NEW_TASK with CLEAR_TASK, followed by finishAffinity, leaves the update screen
                // as the only activity, so Back cannot return to the splash.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                this.finishAffinity()
            } else {
                // Fetched here because openNotificationPermission and the settings-result callback
                // read it later.
                notificationManager =
                    this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Re-applies the stored session and tags analytics with the client id. If getUser
                // returns null, both steps are skipped.
                if (LoginUtils.isLogged(sharedPref)) {
                    LoginUtils.getUser(sharedPref)?.let {
                        LoginUtils.login(sharedPref, it)
                        TelvetraAnalytics(this, sharedPref)
                            .setUserId(LoginUtils.getClientId(sharedPref))
                    }
                }

                viewModel.setShowBannerReview()

                // The state initials passed to the calls below may be null when no regional is
                // stored. They are passed on unchanged.
                viewModel.getPrivacyPolicyData(sharedPref)
                viewModel.getContactsPhone(
                    LoginUtils.getRegional(sharedPref)?.state?.initials,
                    sharedPref
                )
                viewModel.getMenus(LoginUtils.getRegional(sharedPref)?.state?.initials)
                viewModel.getScheduleActions(
                    LoginUtils.getRegional(
                        sharedPref
                    )?.state?.initials
                )

                // The arrival of feature toggles is what moves the user off the splash. The
                // consent check runs only when all three conditions hold. A blank client id, for
                // example when logged out, always goes straight to the notification step.
                viewModel.featureTogglesObservable.observe(this) {
                    val isFirstTimeLGPDEnabled = FeatureToggleUtils.getFeatureToggle(sharedPref, "isFirstTimeLGPDEnabled")
                    val clientId: String = LoginUtils.getClientId(sharedPref)
                    val isConsentsAccepted: Boolean = LoginUtils.isConsentsAccepted(sharedPref)

                    if (clientId.isNotBlank() && !isConsentsAccepted && isFirstTimeLGPDEnabled){
                        checkConsents(clientId = clientId)
                    } else {
                        openNotificationPermission()
                    }
                }

                // The reported system is forwarded under the "deadSystem" extra. The task is
                // cleared so no earlier screen remains.
                viewModel.deadSystemObservable.observe(this) { system ->
                    val intent = Intent(this, UnavailableSystemActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("deadSystem", system)
                    startActivity(intent)
                    this.finishAffinity()
                }

                viewModel.isConsentsAccepted.observe(this) { isAccepted ->
                    onTermAccept(isAccepted == false)
                }

                // This observer and the next two persist the loaded results through LoginUtils so
                // other screens can read them.
                viewModel.scheduleMenusObservable.observe(this) { menus ->
                    LoginUtils.storeScheduleMenus(sharedPref, menus)
                }

                viewModel.scheduleActionObservable.observe(this) { response ->
                    LoginUtils.storeScheduleAction(sharedPref, response)
                }

                viewModel.contactsObservable.observe(this) { phones ->
                    LoginUtils.storeContacts(sharedPref, phones)
                }
            }
        }
        remoteConfigViewModel.getForceUpdateVersion()
    }

    /**
     * Builds the consent client from the stored API credentials, using the user's client id as its
     * user id. It registers this activity as the listener, so the terms result arrives in
     * onTermAccept. The view model then runs the consent check.
     */
    private fun checkConsents(clientId: String) {
        val clientCrendentials: SensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        lgpd = TelvetraLgpd.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = clientCrendentials.clientId.toString(),
            authorization = clientCrendentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
            .setUserId(clientId)
            .setBrandInitials("WE")
            .setPrivacyPolicy(AppSettings.privacyData)
            .isFromBuilder(true)
            .setListener(listener = this)
            .build()

        // The repository is started with this activity before the view model receives the
        // instance.
        lgpd?.startRepository(this)
        viewModel.checkConsents(lgpd)
    }


    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // The result is stored before branching, so it is saved whether the terms were accepted or
        // not.
        LoginUtils.setConsentsTerm(sharedPref, isTermAccepted)
        if (isTermAccepted){
            openNotificationPermission()
        } else {
            lgpd?.startTerms(this@SplashActivity)
        }
    }

    /** Hands the push payload the app was opened with (if any) to [finish], once. */
    private fun getNotificationExtras(finish: (Bundle?) -> Unit) {
        finish(intent.extras)
    }

    private fun openApp() {
        getNotificationExtras {
            // CLEAR_TASK with finishAffinity makes MainActivity the new root. Copying the launch
            // extras keeps any notification payload available to it.
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (it != null) {
                intent.putExtras(it)
            }
            startActivity(intent)
            this.finishAffinity()
        }
    }

    private fun openNotificationPermission() {
        // Example trace: if notifications are enabled, showPermission is false and openApp runs
        // whatever the toggle says. If they are disabled, LoginUtils allows the prompt and the
        // toggle is on, the fragment is shown. Its buttons call back into
        // onEnabledNotificationClicked or onNotNowClicked.
        val hasPermission = notificationManager?.areNotificationsEnabled() == true
        val showPermission =
            if (hasPermission) false else LoginUtils.showNotificationPermission(sharedPref)
        val isNotificationOnboardingEnabled =
            FeatureToggleUtils.getFeatureToggle(
                sharedPref,
                "isNotificationOnboardingEnabled"
            )

        if (showPermission && isNotificationOnboardingEnabled) {
            this.addFragment(
                NotificationPermissionFragment(
                    this
                )
            )
        } else {
            openApp()
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires. On return from settings, it records the denial state and
     * re-runs openNotificationPermission against the current permission state.
     */
    val openSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        LoginUtils.storePermissionNotificationDenied(sharedPref, notificationManager)
        openNotificationPermission()
    }

    override fun onEnabledNotificationClicked() {
        // checkNotificationPermission chooses the path. openSettings sends the intent through the
        // launcher, and its result comes back above. moveForward records the state and continues
        // directly.
        checkNotificationPermission(
            openSettings = {
                openSettingsLauncher.launch(it)
            },
            moveForward = {
                LoginUtils.storePermissionNotificationDenied(sharedPref, notificationManager)
                openApp()
            }
        )
    }

    override fun onNotNowClicked() {
        // The dismissal is counted before continuing, so LoginUtils can use the count when
        // deciding whether to show the prompt later.
        LoginUtils.storePermissionCount(sharedPref)
        openApp()
    }
}
