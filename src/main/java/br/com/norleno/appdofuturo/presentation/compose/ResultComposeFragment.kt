/*
 * A fragment whose view is a single Compose navigation graph for exam results: a result list, exam
 * results, detail tabs, and PDF, image and PACS viewers. Each route change decides whether the
 * host activity's bottom navigation is shown. Screen callbacks lead back into the fragment: phone
 * calls go through a permission check, while review, token login and privacy policy configure a
 * module where needed and then move to another destination of the fragment's own navigation graph.
 * Login listener callbacks pass the signed-in user to the list view model.
 */
package br.com.norleno.appdofuturo.presentation.compose

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgument
import br.com.telvetra.resultados.ResultsListener
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.SensediaCredentials
import br.com.norleno.appdofuturo.presentation.MainActivity
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.ui.SafeArea
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getAvailablePhone
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.resultados.core.analytics.PDFViewAnalytics
import br.com.norleno.resultados.examsResults.ui.screns.ExamsResultsScreen
import br.com.norleno.resultados.examsResults.ui.viewModel.ExamsResultsViewModel
import br.com.norleno.resultados.examsResultsDetails.ui.models.FileAttachmentUI
import br.com.norleno.resultados.examsResultsDetails.ui.screen.AllResultsScreen
import br.com.norleno.resultados.examsResultsDetails.ui.screen.ImagePdfUrlScreen
import br.com.norleno.resultados.examsResultsDetails.ui.screen.ImageViewFullScreen
import br.com.norleno.resultados.examsResultsDetails.ui.screen.MedicalRecordTabsScreen
import br.com.norleno.resultados.examsResultsDetails.ui.screen.PdfViewFullScreen
import br.com.norleno.resultados.examsResultsDetails.ui.screen.PacsWebViewScreen
import br.com.norleno.resultados.examsResultsDetails.ui.viewmodel.ExamsResultsDetailsViewModel
import br.com.norleno.resultados.resultList.ui.screens.ResultListScreen
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Hilt injects `sharedPref`. The list view model comes from Koin and the home view model from the
 * activity scope. The fragment acts as both the login listener and the results listener for the
 * module screens it opens.
 */
@AndroidEntryPoint
open class ResultComposeFragment : Hilt_ResultComposeFragment(), LoginListerner, ResultsListener {

    val RESULT_LIST_ROUTE = "result_list"
    /**
     * A path pattern whose placeholders are filled in by whoever navigates. `brandId` is declared
     * as `IntType`, so its path segment must parse as an integer or the route will not match.
     */
    val EXAMS_RESULTS_ROUTE = "exams_results/{medicalRecordId}/{openDate}/{brandId}"
    val ALL_RESULTS_ROUTE = "all_results/{medicalRecordId}"
    val MEDICAL_RECORD_TABS_ROUTE =
        "medical_record_tabs/{medicalRecordId}/{itemId}/{showImageTab}/{showSummary}"
    /**
     * Uses query parameters instead of path segments. The destination runs `Uri.decode` on both
     * values, so callers are expected to pass them encoded.
     */
    val PDF_VIEW_FULL_SCREEN_ROUTE = "pdf_view_full_screen?uri={uri}&fileName={fileName}"
    val PDF_IMAGE_SCREEN = "pdf_image_screen/{medicalRecordId}/{itemId}"
    /**
     * `pacsUrl` has a default of "", so this route also matches when the query parameter is left
     * out.
     */
    val PACS_WEBVIEW_ROUTE = "pacs_webview?pacsUrl={pacsUrl}"
    /**
     * Takes no arguments. The image to show is read from the previous back stack entry's
     * `savedStateHandle` under the key "attachmentFile".
     */
    val FULL_IMAGE_SCREEN = "image_full_screen"

    /**
     * Assigned by Hilt during attachment. Reading it before injection throws
     * `UninitializedPropertyAccessException`, which is why every use is inside callbacks that run
     * after creation.
     */
    @Inject
    lateinit var sharedPref: SharedPref
    /**
     * Fragment-scoped. The same instance is given to the list screen and receives the user from
     * the login callbacks, so a login completed through the login module shows up on the list.
     */
    private val viewModel: ResultListViewModel by viewModel()
    /**
     * Activity-scoped, so it is shared with other fragments of the same activity. It is used here
     * only to subscribe to notifications after login.
     */
    private val homeViewModel: NewHomeViewModel by activityViewModels()
    /**
     * This overload for `IdentityUserV2` only defers to the inherited implementation. The
     * `IdentityUser` overload below is the one that acts.
     */
    override fun onLoginDataSuccess(identityUserV2: IdentityUserV2) {
        super.onLoginDataSuccess(identityUserV2)
    }

    override fun updateDataSuccess() {
        super.updateDataSuccess()
    }


    /**
     * Builds its UI entirely in a `ComposeView`. The nav controller is remembered inside that
     * composition, so it, and its back stack, are created anew whenever the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val navController = rememberNavController()
                // This cast throws `ClassCastException` if the fragment is hosted by any activity
                // other than `MainActivity`.
                val activity = requireActivity() as MainActivity

                // Sync route changes with bottom nav visibility
                LaunchedEffect(Unit) {
                    // Keyed on `Unit`, so the listener is added once per composition.
                    // `destination.route` is the declared pattern rather than the filled path. For
                    // example, navigating to "all_results/42" reports
                    // "all_results/{medicalRecordId}", which equals `ALL_RESULTS_ROUTE`, so the
                    // constants are compared directly.
                    navController.addOnDestinationChangedListener { _, destination, _ ->
                        val route = destination.route
                        // Six routes hide the bar. Only the result list and the exam results keep
                        // it visible.
                        val shouldHide =
                            route == MEDICAL_RECORD_TABS_ROUTE || route == ALL_RESULTS_ROUTE || route == PDF_VIEW_FULL_SCREEN_ROUTE || route == PACS_WEBVIEW_ROUTE || route == PDF_IMAGE_SCREEN || route == FULL_IMAGE_SCREEN
                        activity.setBottomNavVisible(!shouldHide)
                    }
                }

                // The bottom inset is not applied here. The all-results and PDF screens add
                // navigation-bar padding themselves, because the bar is hidden on them.
                SafeArea(bottom = false) {
                    // Forward navigation slides content toward the left and back navigation slides
                    // it toward the right, each over 300 ms.
                    NavHost(
                        navController = navController,
                        startDestination = RESULT_LIST_ROUTE,
                        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300)) },
                        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300)) },
                        popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300)) },
                        popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300)) }
                    ) {
                    // The start destination. Its token-login callback goes to `requestTokenLogin`,
                    // which leaves this Compose graph.
                    composable(RESULT_LIST_ROUTE) {
                            ResultListScreen(
                            navController,
                            model = viewModel,
                                openRequestTokenLogin = { name, user ->
                                    requestTokenLogin(name, user)
                                }
                        )
                    }

                        // Each argument is read from the back stack entry's bundle, with a
                        // fallback used only when that bundle is null.
                        composable(
                        EXAMS_RESULTS_ROUTE,
                            arguments = listOf(
                                navArgument("medicalRecordId") { type = NavType.StringType },
                                navArgument("openDate") { type = NavType.StringType },
                                navArgument("brandId") { type = NavType.IntType },
                            )
                    ) { backStackEntry ->
                            val medicalRecordId =
                                backStackEntry.arguments?.getString("medicalRecordId") ?: ""
                            val openDate = backStackEntry.arguments?.getString("openDate") ?: ""
                            // The fallback of 1 applies only when `arguments` is null. If the
                            // bundle exists but lacks the key, `Bundle.getInt` returns 0.
                            val brandId = backStackEntry.arguments?.getInt("brandId") ?: 1
                            // Koin receives the parameters positionally as (medicalRecordId,
                            // brandId). A new view model is scoped to this back stack entry.
                            val vm: ExamsResultsViewModel =
                                koinViewModel(parameters = { parametersOf(medicalRecordId, brandId) })
                            
                        // The 24-hour call callback does not dial directly. It first goes through
                        // the `CALL_PHONE` permission flow.
                        ExamsResultsScreen(
                                navController = navController,
                                openDate = openDate,
                                viewModel = vm,
                                onCall24hCallback = { telephone: String ->
                                    checkCallPhoneStoragePermission(telephone)
                                }
                            )
                    }

                    composable(
                        ALL_RESULTS_ROUTE,
                        arguments = listOf(navArgument("medicalRecordId") { type = NavType.StringType })
                    ) { backStackEntry ->
                        val medicalRecordId =
                            backStackEntry.arguments?.getString("medicalRecordId") ?: ""
                        // Same view model type as the detail routes, but built with only the
                        // record id as its parameter.
                        val vm: ExamsResultsDetailsViewModel =
                            koinViewModel(parameters = { parametersOf(medicalRecordId) })

                        // `openReview` leaves the Compose graph through the fragment's
                        // `NavController` to the assessment screen.
                        AllResultsScreen(
                            modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                            navController = navController,
                            productName = "Todos os resultados",
                            viewModel = vm,
                            openReview = { navigateToReview() }
                        )
                    }

                    // The PDF viewer route. Its two values are decoded before use.
                    composable(
                        PDF_VIEW_FULL_SCREEN_ROUTE,
                        arguments = listOf(
                            navArgument("uri") { type = NavType.StringType },
                            navArgument("fileName") { type = NavType.StringType }
                        )
                    ) { backStackEntry ->
                        val encodedUri = backStackEntry.arguments?.getString("uri") ?: ""
                        val uri = Uri.parse(Uri.decode(encodedUri))
                        val fileName = Uri.decode(backStackEntry.arguments?.getString("fileName") ?: "")
                        PdfViewFullScreen(
                            modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                            fileName = fileName,
                            uri = uri,
                            navController = navController
                        )
                    }

                    // `showImageTab` and `showSummary` are `BoolType`, so their path segments must
                    // be "true" or "false".
                    composable(
                        MEDICAL_RECORD_TABS_ROUTE,
                        arguments = listOf(
                            navArgument("medicalRecordId") { type = NavType.StringType },
                            navArgument("itemId") { type = NavType.IntType },
                            navArgument("showImageTab") { type = NavType.BoolType },
                            navArgument("showSummary") { type = NavType.BoolType }
                        ),
                    ) { backStackEntry ->
                        val medicalRecordId =
                            backStackEntry.arguments?.getString("medicalRecordId") ?: ""
                        // -1 is used only when the arguments bundle is null.
                        val itemId = backStackEntry.arguments?.getInt("itemId") ?: -1
                        val isImageSelected =
                            backStackEntry.arguments?.getBoolean("showImageTab")
                                ?: false
                        val showTimelineScreen =
                            backStackEntry.arguments?.getBoolean("showSummary") ?: false
                        // Here the view model gets three parameters (id, item, summary flag).
                        // Other routes pass one or two for the same type, so each parameter list
                        // must match a Koin definition that accepts it.
                        val vm: ExamsResultsDetailsViewModel =
                            koinViewModel(parameters = { parametersOf(medicalRecordId, itemId, showTimelineScreen) })

                        // `showSummary` reaches only the view model. `showImageTab` goes to the
                        // screen to choose the initial tab.
                        MedicalRecordTabsScreen(
                            navController = navController,
                            medicalRecordId = medicalRecordId,
                            testRecord = itemId,
                            showImage = isImageSelected,
                            viewModel = vm,
                            openReview = { navigateToReview() },
                        )
                        }

                        // The attachment comes from the previous entry's saved state, so whoever
                        // navigates here must store "attachmentFile" there before calling
                        // navigate.
                        composable(
                            PDF_IMAGE_SCREEN,
                            arguments = listOf(
                                navArgument("medicalRecordId") { type = NavType.StringType },
                                navArgument("itemId") { type = NavType.IntType },
                            )
                        ) { backStackEntry ->
                            // Recuperando o FileAttachmentUI do NavController anterior
                            val fileAttachment = navController.previousBackStackEntry?.savedStateHandle?.get<FileAttachmentUI>(
                                "attachmentFile"
                            )

                            // Only the id and item reach the view model here, without a summary
                            // flag.
                            val medicalRecordId =
                                backStackEntry.arguments?.getString("medicalRecordId") ?: ""
                            val itemId = backStackEntry.arguments?.getInt("itemId") ?: -1

                            // Inicializando o ViewModel com os parâmetros necessários
                            val vm: ExamsResultsDetailsViewModel =
                                koinViewModel(parameters = { parametersOf(medicalRecordId, itemId) })

                            // If no attachment was stored, the view model is still created but
                            // nothing is drawn, leaving an empty screen.
                            fileAttachment?.let { attachmentFile ->
                                val pdfViewAnalytics: PDFViewAnalytics = koinInject()
                                ImagePdfUrlScreen(
                                    attachment = attachmentFile,
                                    navController = navController,
                                    viewModel = vm,
                                    analytics = pdfViewAnalytics,
                                    openReview = { navigateToReview() },
                                )
                            }
                        }

                        // Rota para tela de imagem em tela cheia
                        composable(FULL_IMAGE_SCREEN) {
                            // Reads the same "attachmentFile" key from the entry below. Nothing
                            // renders if it is missing.
                            val fileAttachment = navController.previousBackStackEntry?.savedStateHandle?.get<FileAttachmentUI>("attachmentFile")
                            fileAttachment?.let { attachment ->
                                ImageViewFullScreen(
                                    attachmentUI = attachment,
                                navController = navController,
                                )
                            }
                        }

                        // Rota para tela PACS WebView
                        composable(
                            PACS_WEBVIEW_ROUTE,
                            arguments = listOf(
                                navArgument("pacsUrl") { type = NavType.StringType; defaultValue = "" }
                            )
                        ) { backStackEntry ->
                            val encodedUrl = backStackEntry.arguments?.getString("pacsUrl") ?: ""
                            // An empty `pacsUrl` (the declared default) is passed through as an
                            // empty URL.
                            PacsWebViewScreen(
                                url = Uri.decode(encodedUrl),
                                navController = navController
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the fragment's navigation graph, not the Compose `navController`, so the assessment
     * screen replaces this whole fragment. The client id stored in preferences is passed in the
     * arguments that `AssessmentFragment.newInstance` builds.
     */
    fun navigateToReview() {
        val clientId = LoginUtils.getClientId(sharedPref)
        val arguments = AssessmentFragment.newInstance(clientId)
        findNavController().navigate(R.id.action_resultComposeFragment_to_assessmentFragment, arguments)
    }

    /**
     * Open so subclasses can replace the permission flow. The number reaches `openPhoneCall` only
     * if `CALL_PHONE` is granted.
     */
    open fun checkCallPhoneStoragePermission(phoneNumber: String) {
        Dexter.withActivity(requireActivity())
            .withPermissions(
                android.Manifest.permission.CALL_PHONE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The two checks are independent. Granted leads to the call, and permanently
                    // denied leads to the settings dialog. A plain denial does nothing, so the
                    // user can retry later.
                    if (report.areAllPermissionsGranted()) {
                        openPhoneCall(phoneNumber)
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showDialogSettings(
                            R.string.call_settings_title, R.string.call_settings_msg
                        )
                    }
                }

                // Continuing the token lets the system permission prompt appear without any custom
                // rationale UI.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?, token: PermissionToken?
                ) {
                    token?.let {
                        it.continuePermissionRequest()
                    }
                }
            }).onSameThread().check()
    }

    /**
     * `ACTION_CALL` dials immediately and needs `CALL_PHONE`, which is why it is reached only
     * through the permission check.
     */
    fun openPhoneCall(number: String?) {
        val phone = Intent(Intent.ACTION_CALL).apply {
            data = Uri.parse("tel:${number?.getAvailablePhone()}")
        }
        startActivity(phone)
    }

    /**
     * Offers to open this app's system details page, where a permanently denied permission can be
     * re-enabled. The negative button only dismisses the dialog.
     */
    fun showDialogSettings(title: Int, message: Int) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.permission_settings_go) { _, _ ->
                with(Intent()) {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The "package" scheme with this app's package name points the settings screen
                    // at this app.
                    data = Uri.fromParts("package", requireContext().packageName, null)
                    startActivity(this)
                }
            }.setNegativeButton(R.string.permission_settings_not_now, null).create()
            .show()
    }

    /**
     * Configures the login module before navigating into its graph. Because `this` is the
     * listener, the results return to `onLoginDataSuccess` and `onTokenSuccess` below. `build()`
     * must run before `navigate`, since the login graph starts right after.
     */
    private fun requestTokenLogin(userName: String, user: IdentityUser) {
        // Credential fields are turned into strings with `toString()`, so a null field becomes the
        // text "null" rather than failing.
        val credentials: SensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLogin.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = credentials.clientId.toString(),
            authorization = credentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
            .setCustomerId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .isLoginTokenEmailEnabled(
                FeatureToggleUtils.getFeatureToggle(
                    sharedPref, "loginTokenEmailEnabled"
                )
            )
            .enableGetCustomers()
            .setLoggedUser(userName, user)
            .isUpdateDataFlowEnabled(false)
            .setListener(this)
            .setLoginHomeOption(LoginHomeOption.TOKEN).build()
        // A fragment-level action, leaving the Compose back stack behind.
        findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
    }

    /**
     * Records the results visit and marks `RESULTS` for the feature review, both stored in shared
     * preferences.
     */
    override fun onResultsView() {
        ReviewUtils.saveResultsView(sharedPref)
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.RESULTS)
    }

    /**
     * Same setup pattern as token login: configure the privacy-policy module, then navigate to its
     * PDF graph.
     */
    override fun onPrivacyPolicyClicked() {
        val credentials: SensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLgpd.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = credentials.clientId.toString(),
            authorization = credentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        ).setUserId(LoginUtils.getClientId(sharedPref)).setBrandInitials("WE")
            .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials).build()
        findNavController().navigate(R.id.action_to_lgpd_pdf_nav_graph)
    }

    /**
     * A null user is ignored. Otherwise notifications are subscribed first, then the list view
     * model receives the user.
     */
    override fun onLoginDataSuccess(identityUser: IdentityUser?) {
        identityUser?.let {
            homeViewModel.subscribeToNotification(sharedPref)
            viewModel.setLoggedInUser(identityUser)
        }
    }

    /**
     * Unlike `onLoginDataSuccess`, a token success only updates the user and does not subscribe to
     * notifications.
     */
    override fun onTokenSuccess(identityUser: IdentityUser?) {
        identityUser?.let {
            viewModel.setLoggedInUser(identityUser)
        }
    }
}
