/*
 * Gives fragments a shared set of helpers: a loading indicator, keyboard and status bar control,
 * toolbar shadows on scroll, weight, height and review bottom sheets, the Play in-app review,
 * login module setup, location permission prompts, map directions and a remotely configured
 * scheduling sheet. The review pieces share state: checkReview reads the pending feature, stores
 * it in reviewFeature and, through displayReview, may set reviewTitle. showReviewBottomSheet falls
 * back to checkReview when its view-count and toggle conditions fail. Loading state lives in
 * either progressView or the progress layout found in onViewCreated. An activity-scoped
 * NewHomeViewModel and a fragment-scoped RemoteConfigViewModel back the scheduling flow.
 */
package br.com.norleno.appdofuturo.presentation.base

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.HeightBottomSheet
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.WeightBottomSheet
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel
import br.com.norleno.appdofuturo.presentation.review.DislikeReviewBottomSheet
import br.com.norleno.appdofuturo.presentation.review.ReviewBottomSheet
import br.com.norleno.appdofuturo.presentation.review.SuccessReviewBottomSheet
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.checkCallPhonePermission
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.appdofuturo.utils.openWhatsAppUrl
import br.com.norleno.appdofuturo.utils.showWhenStarted
import br.com.norleno.core.ui.rescheduleBottomSheet.NewScheduleExamBottomSheet
import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetHelper
import br.com.norleno.core.ui.rescheduleBottomSheet.interfaces.NewScheduleExamBottomSheetImpl
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.CustomerEdit
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.minhaagenda.webview.CustomWebViewActivity

import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Subclasses reach every helper directly, and most helpers call requireContext or requireActivity,
 * so they must run while the fragment is attached.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Looked up in onViewCreated and used by showLoading and hideLoading only when progressView is
     * null.
     */
    private lateinit var progress: LinearLayout
    /**
     * When set, this view takes precedence over progress for showing and hiding the loading state.
     */
    private var progressView: View? = null
    /**
     * Scoped to the host activity, so fragments of the same activity share one instance; it
     * receives custom tags and schedule token requests.
     */
    private val viewModel by activityViewModels<NewHomeViewModel>()

    /**
     * Holds the most recent sheet created by showWeightBottomSheet; each call replaces it.
     */
    var weightBottomDialog: WeightBottomSheet? = null
    /**
     * Holds the most recent sheet created by showHeightBottomSheet; each call replaces it.
     */
    var heightBottomDialog: HeightBottomSheet? = null
    var isEditFlow = false

    //Review In App
    var reviewTitle: String = ""
    /**
     * Overwritten on every checkReview call, including with null or with features that match no
     * branch.
     */
    var reviewFeature: FeatureEnum? = null

    /**
     * Built once per fragment instance; only the enter and popExit animations are set, so exit and
     * popEnter keep the navigation defaults.
     */
    private val options: NavOptions = navOptions {
        anim {
            enter = R.anim.right_in
            popExit = R.anim.right_out
        }
    }

    /**
     * Returns the same NavOptions instance on every call.
     */
    fun getOptions(): NavOptions {
        return options
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no R.id.progress view, the lookup fails and the exception is
        // swallowed, leaving progress unset; such fragments need setProgressView before
        // showLoading or hideLoading.
        try {
            progress = view.findViewById(R.id.progress)
        } catch (_: Exception) { }
    }

    /**
     * Stores the title only when a client id exists and the toggle is on; otherwise it clears the
     * pending review feature, and reviewTitle keeps whatever value it already had.
     */
    open fun displayReview(sharedPref: SharedPref, reviewTitle: String, isEnabled: Boolean) {
        if (LoginUtils.getClientId(sharedPref).isNotEmpty() && isEnabled) {
            this.reviewTitle = reviewTitle
        } else {
            ReviewUtils.clearReviewFeature(sharedPref)
        }
    }

    fun checkCameraPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    //Verifica a feature pendente de avaliação e define se o Review será exibido
    open fun checkReview(sharedPref: SharedPref) {
        // A null or unlisted feature falls to the else branch, which leaves reviewTitle untouched.
        val currentFeature = ReviewUtils.getCurrentFeature(sharedPref)
        reviewFeature = currentFeature
        // Each branch pairs a feature with its title string and the feature-toggle key that
        // decides whether the review shows.
        when(currentFeature) {
            FeatureEnum.POINT_OF_CARE -> {
                displayReview(sharedPref, getString(R.string.feature_review_point_of_care), isFeatureEnabled(sharedPref, "reviewPointOfCareEnabled"))
            }
            FeatureEnum.SCHEDULE -> {
                displayReview(sharedPref, getString(R.string.feature_review_schedule), isFeatureEnabled(sharedPref, "reviewMyScheduleEnabled"))
            }
            FeatureEnum.EXAM_MANUAL -> {
                displayReview(sharedPref, getString(R.string.feature_review_exam_manual), isFeatureEnabled(sharedPref, "reviewExamManualEnabled"))
            }
            FeatureEnum.RESULTS -> {
                displayReview(sharedPref, getString(R.string.feature_review_results), isFeatureEnabled(sharedPref, "reviewResultsEnabled"))
            }
            FeatureEnum.CONSENTS -> {
                displayReview(sharedPref, getString(R.string.feature_review_consents), isFeatureEnabled(sharedPref, "reviewConsentsEnabled"))
            }
            FeatureEnum.MEDICINE_CONTROL -> {
                displayReview(sharedPref, getString(R.string.feature_review_medicine), isFeatureEnabled(sharedPref, "reviewMedicineControlEnabled"))
            }
            FeatureEnum.UPDATE_EMAIL ->  {
                displayReview(sharedPref, getString(R.string.feature_review_update_email), isFeatureEnabled(sharedPref, "reviewUpdateEmailEnabled"))
            }
            FeatureEnum.UPDATE_PHONE -> {
                displayReview(sharedPref, getString(R.string.feature_review_update_phone), isFeatureEnabled(sharedPref, "reviewUpdatePhoneEnabled"))
            }
            FeatureEnum.UPDATE_ADDRESS ->  {
                displayReview(sharedPref, getString(R.string.feature_review_update_address), isFeatureEnabled(sharedPref, "reviewUpdateAddressEnabled"))
            }
            FeatureEnum.SOCIAL_NAME -> {
                // This branch alone skips the toggle lookup, always passing true, and formats its
                // title with the app name.
                displayReview(sharedPref, getString(R.string.feature_review_social_name, getString(R.string.app_name)), true)
            }
            FeatureEnum.CHECK_IN -> {
                displayReview(sharedPref, getString(R.string.feature_review_checkin), isFeatureEnabled(sharedPref, "reviewCheckInEnabled"))
            }
            FeatureEnum.NEWS -> {
                displayReview(sharedPref, getString(R.string.feature_review_news), isFeatureEnabled(sharedPref, "reviewNewsEnabled"))
            }
            else -> Unit
        }
    }

    /**
     * A missing toggle gives whatever default FeatureToggleUtils returns for that key.
     */
    private fun isFeatureEnabled(sharedPref: SharedPref, featureName: String): Boolean {
        return FeatureToggleUtils.getFeatureToggle(sharedPref, featureName)
    }

    //to animate the transition
    fun setSharedElementTransitionOnEnter() {
        // Assigns the inflated transition to sharedElementEnterTransition; only transitions that
        // start after this call use it.
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.shared_element_transition)
    }

    //animates the entry of a view
    fun setTransitionOnEnter() {
        // Animate the entry of view
        sharedElementEnterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.shared_element_transition)
    }

    /**
     * Points showLoading and hideLoading at this view instead of the progress layout.
     */
    fun setProgressView(view: View) {
        progressView = view
    }

    fun showLoading() {
        // let returns Unit from the assignment, so the run fallback executes only when
        // progressView is null.
        progressView?.let { it.visibility = View.VISIBLE } ?: run { progress.visibility = View.VISIBLE }
    }

    fun hideLoading() {
        progressView?.let { it.visibility = View.GONE } ?: run { progress.visibility = View.GONE }
    }

    fun hideKeyboard(editText: EditText) {
        // With no context (a detached fragment) imm is null and the call does nothing; flag 0
        // hides the keyboard unconditionally.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.let { it.hideSoftInputFromWindow(editText.windowToken, 0) }
    }

    fun showKeyboard(editText: EditText) {
        // Focus comes first because the input method shows the keyboard only for the focused view;
        // SHOW_IMPLICIT lets the system ignore the request.
        editText.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Makes the status bar transparent with dark icons; DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
     * and TRANSLUCENT_STATUS cleared for statusBarColor to take effect.
     */
    fun setStatusBarColor() {
        activity?.window?.apply {
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Assignment replaces every other systemUiVisibility flag rather than adding the
            // light-status-bar flag to them.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Leaves systemUiVisibility alone, so a light-status-bar flag set earlier by setStatusBarColor
     * stays in place.
     */
    fun setStatusBarDefaultColor(context: Context) {
        activity?.window?.apply {
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(context, R.color.app_status_bar_background)
        }
    }

    /**
     * color is a color resource id, not an ARGB value, because it goes through
     * ContextCompat.getColor; null selects R.color.secondaryPure.
     */
    fun setStatusBarColorPrimary(context: Context, color: Int? = null) {
        activity?.window?.apply {
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            color?.let {
                statusBarColor = ContextCompat.getColor(context, it)
            } ?: run {
                statusBarColor = ContextCompat.getColor(context, R.color.secondaryPure)
            }
        }
    }

    /**
     * Each call adds another listener to the RecyclerView instead of replacing earlier ones.
     */
    fun setToolbarShadowWhileScrolling(
        recyclerView: RecyclerView,
        toolbar: Toolbar
    ) {
        recyclerView.addOnScrollListener(ToolbarShadowScrollListener(toolbar))
    }

    /**
     * The result comes from show, so callers get Unit; minValue and maxValue are passed straight
     * to the sheet.
     */
    open fun showWeightBottomSheet(
        currentWeight: Float? = null,
        minValue: Int,
        maxValue: Int,
        listener: WeightBottomSheet.WeightBottomSheetListener
    ): Unit? {
        weightBottomDialog = WeightBottomSheet.newInstance(
            currentWeight,
            minValue,
            maxValue,
            listener
        )
        // Uses the activity's fragment manager, so the sheet is not a child of this fragment.
        return weightBottomDialog?.show(requireActivity().supportFragmentManager, null)
    }

    open fun showHeightBottomSheet(
        currentHeight: Int? = null,
        minValue: Int,
        maxValue: Int,
        listener: HeightBottomSheet.HeightBottomSheetListener
    ): Unit? {
        heightBottomDialog = HeightBottomSheet.newInstance(
            currentHeight,
            minValue,
            maxValue,
            listener
        )
        return heightBottomDialog?.show(requireActivity().supportFragmentManager, null)
    }

    /**
     * canScrollVertically(-1) is false only when the list is at its top, so the toolbar is flat
     * there and raised to 16 pixels once scrolled down.
     */
    private class ToolbarShadowScrollListener(
        private val toolbar: Toolbar
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            toolbar.elevation = if (!recyclerView.canScrollVertically(-1)) 0F else 16F
        }
    }

    /**
     * Adiciona a sombra na Toolbar enquanto usuário estiver realizando o scroll na lista.
     */
    fun setToolbarShadowWhileScrolling(
        scrollView: NestedScrollView,
        toolbar: Toolbar
    ) {
        // setOnScrollChangeListener replaces any earlier listener on this scroll view, unlike the
        // RecyclerView variant, which adds one.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (!scrollView.canScrollVertically(-1)) {
                toolbar.elevation = 0F
            } else {
                toolbar.elevation = 16F
            }
        }
    }

    /**
     * A null score is sent to the sheet as 0.
     */
    open fun showSuccessReviewBottomSheet(score: Int?): Unit? {
        SuccessReviewBottomSheet.newInstance(score ?: 0).show(requireActivity().supportFragmentManager, null)
        return Unit
    }

    /**
     * Shows the review sheet only when the stored result-view count reaches minResultsView and the
     * reviewInAppEnabled toggle is on; for example, with minResultsView 3 and two views it falls
     * back to checkReview and returns null.
     */
    open fun showReviewBottomSheet(listener: ReviewBottomSheet.ReviewBottomSheetListener? = null,  sharedPref: SharedPref): Unit? {
        val configReviewInApp = ReviewUtils.getConfigurations(sharedPref)
        val amountOfViews = ReviewUtils.getResultsView(sharedPref)
        val toggle = FeatureToggleUtils.getFeatureToggle(sharedPref, "reviewInAppEnabled")

        return if (amountOfViews >= configReviewInApp.minResultsView && toggle) {
            // The last view date is saved before the sheet appears, so it is recorded even if the
            // user dismisses the sheet.
            ReviewUtils.saveLastDateView(sharedPref)
            ReviewBottomSheet.newInstance(listener).show(requireActivity().supportFragmentManager, null)
        } else {
            checkReview(sharedPref)
            null
        }
    }

    open fun showDislikeReviewBottomSheet(listener: DislikeReviewBottomSheet.DislikeReviewBottomSheetListener? = null): Unit? {
        DislikeReviewBottomSheet.newInstance(listener).show(requireActivity().supportFragmentManager, null)
        return Unit
    }

    /**
     * The market URI opens the Play Store app; if no app handles it, ActivityNotFoundException
     * leads to the https store page, and that second call is not guarded.
     */
    open fun openGooglePlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=br.com.norleno.weinmann")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=br.com.norleno.weinmann")
                )
            )
        }
    }

    /**
     * requestReviewFlow completes asynchronously, so by the time the listener runs the fragment
     * may have been detached.
     */
    open fun openInAppReview() {
        val reviewManager = ReviewManagerFactory.create(requireContext())
        val reviewRequest = reviewManager.requestReviewFlow()
        reviewRequest.addOnCompleteListener { response ->
            val hostActivity = activity ?: return@addOnCompleteListener
            if (response.isSuccessful) {
                val reviewInfo = response.result
                // Success and failure of the launched flow each show a short toast, and only if
                // the fragment still has a context.
                val reviewFlow = reviewManager.launchReviewFlow(hostActivity, reviewInfo)
                reviewFlow.addOnSuccessListener {
                    context?.let { ctx -> Toast.makeText(ctx, "Abrir Review", Toast.LENGTH_SHORT).show() }
                }

                reviewFlow.addOnFailureListener {
                    context?.let { ctx -> Toast.makeText(ctx, "Abrir Loja", Toast.LENGTH_SHORT).show() }
                }

            } else {
                Toast.makeText(hostActivity, "Erro Review", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Configures the login module for completing registration of the logged user with the given
     * flow and optional customer data, then navigates to the complete-register graph; the return
     * value of build() is not used.
     */
    open fun openEditHeightAndWeight(sharedPref: SharedPref, listener: LoginListerner, flow: CompleteRegisterFlow, customerEdit: CustomerEdit? = null) {
        val clientId = LoginUtils.getClientId(sharedPref)
        val credentials = SensediaUtils.getCredentials(sharedPref)

        TelvetraLogin.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = credentials.clientId.toString(),
            authorization = credentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
            .setBrandInitials("WE")
            .setListener(listener)
            .setCompleteRegisterFlow(flow)
            .setCustomerId(clientId)
            .setCustomerData(customerEdit)
            .setLoggedUser()
            .setPrivacyData(AppSettings.privacyData)
            .build()
        findNavController().navigate(R.id.action_to_complete_register_nav_graph)
    }

    /**
     * Configures the login module for a token login of an existing user: userName is passed as
     * cpf, the email-token option follows the loginTokenEmailEnabled toggle and the update-data
     * flow is off; it then navigates to the login graph.
     */
    protected open fun requestTokenLogin(sharedPref: SharedPref, userName: String?, user: IdentityUser, listener: LoginListerner) {
        val credentials = SensediaUtils.getCredentials(sharedPref)

        TelvetraLogin.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = credentials.clientId.toString(),
            authorization = credentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
        )
            .setCustomerId(LoginUtils.getClientId(sharedPref))
            .setBrandInitials("WE")
            .isLoginTokenEmailEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginTokenEmailEnabled"))
            .enableGetCustomers()
            .setLoggedUser(cpf = userName, identityUser = user)
            .isUpdateDataFlowEnabled(false)
            .setListener(listener)
            .setLoginHomeOption(LoginHomeOption.TOKEN)
            .build()
        findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
    }

    /**
     * Only the coarse location permission is checked; when it is missing, the app dialog shows
     * first, and the system request happens only if the requestPermission callback performs it.
     */
    open fun requestLocationPermission(
        startLocationUpdate: () -> Unit,
        requestPermission: () -> Unit,
        revokePermission: () -> Unit
    ) {
        if (checkLocationPermissions()) {
            startLocationUpdate()
        } else {
            DialogUtils.showLocationPermission(
                context = requireContext(),
                listener = object : DialogUtils.DialogListener {
                    // The left button runs revokePermission and the right button runs
                    // requestPermission.
                    override fun onBtnLeftClick() {
                        revokePermission()
                    }

                    override fun onBtnRightClick() {
                        requestPermission()
                    }
                })
        }
    }

    private fun checkLocationPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds a geo query URI; for example "Av Paulista 100" becomes geo:0,0?q=Av%20Paulista%20100,
     * and the Waze and Maps intents carry the same encoded query.
     */
    fun openDirections(destinationName: String) {
        // cria uma intent para abrir a tela
        val geoIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(destinationName)}"))
        val chooser = Intent.createChooser(
            geoIntent,
            "Escolha um aplicativo de navega\u00e7\u00e3o"
        )

        // cria um intent para o Waze
        val wazeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("waze://?q=${Uri.encode(destinationName)}"))
        // Pinning a package makes this intent resolve only if that app is installed.
        wazeIntent.setPackage("com.waze")

        // cria um intent para o Google Maps
        val googleMapsIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${Uri.encode(destinationName)}"))
        googleMapsIntent.setPackage("com.google.android.apps.maps")

        // The chooser wins whenever any app handles geo URIs; the package-pinned intents are tried
        // only after that.
        if (geoIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(chooser)
        } else if (wazeIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(wazeIntent)
        } else if (googleMapsIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(googleMapsIntent)
        } else {
            // resolveActivity can return null even when a handler exists, so the final branch
            // still tries the chooser and falls back to a toast.
            try {
                startActivity(chooser)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "Nenhum aplicativo de navega\u00e7\u00e3o encontrado.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Fetches remote schedule sheet settings and, on each result, either opens the scheduling
     * sheet or runs the configured default action directly.
     */
    fun openSchedulerBottomSheet(
        sharedPref: SharedPref,
        hasTokenAd: Boolean,
        urlSchedule: String,
        navigateChat: (String) -> Unit
    ) {
        // The request is sent before observing. The result arrives through
        // scheduleBottomSheetInfo, and each call to this method replaces the previous observer.
        remoteConfigViewModel.getScheduleBottomSheetInfo(
            isLogged = LoginUtils.hasLoginRegistered(sharedPref)
        )

        // Local to this call, so the sheet opens at most once per call even if the LiveData emits
        // again.
        var isSheetOpen = true

        // Clears every observer this view lifecycle owner holds on the LiveData, not only ones
        // added here.
        remoteConfigViewModel.scheduleBottomSheetInfo.removeObservers(viewLifecycleOwner)
        remoteConfigViewModel.scheduleBottomSheetInfo.observe(viewLifecycleOwner) { scheduleRegionalsRegister ->
            val region =
                NewScheduleBottomSheetHelper.filterListByBrandRegional(
                    list = scheduleRegionalsRegister,
                    brandInitials = "WE",
                    regional = LoginUtils.getRegional(sharedPref)?.state?.initials.orEmpty()
                )

            // Only the first entry matching the brand and the user's regional is used; an empty
            // list does nothing.
            region.firstOrNull()?.let { newBottomSheetInfo ->
                if (newBottomSheetInfo.showBottomsheet) {
                    // Every later emission after the first open is ignored, while the else branch
                    // below runs on each emission.
                    if (isSheetOpen) {
                        isSheetOpen = false
                        val options = buildScheduleBottomSheetImpl(hasTokenAd, sharedPref, navigateChat)
                        val data = AppSettings.getScheduleData(sharedPref, hasTokenAd, urlSchedule)

                        // hasTokenByData is true only when schedule data exists and its hasToken
                        // is true; sheet events are forwarded as custom tags to the activity view
                        // model.
                        NewScheduleExamBottomSheet.newInstance(
                            listener = options,
                            list = region,
                            hasTokenByData = data?.takeIf { it.hasToken } != null
                        ) { eventKey ->
                            viewModel.sendCustomTag(eventKey)
                        }.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
                    }
                } else {
                    // When the item disables the sheet, the default action is run through the
                    // helper with phone and browser callbacks.
                    NewScheduleBottomSheetHelper.buildDefaultOptions(
                        item = newBottomSheetInfo,
                        openPhoneCall = {
                            checkCallPhonePermission(number = it)
                        },
                        openBrowser = { hasLinkToken, hasInAppBrowser ->
                            if (hasLinkToken) {
                                // A null default URL means nothing is opened on this token path.
                                newBottomSheetInfo.defaultActions.url?.let { openDigitalScheduleWebView(ur = it) }
                            } else {
                                openBrowser(
                                    pageUrl = newBottomSheetInfo.defaultActions.url,
                                    hasInAppBrowser = hasInAppBrowser
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Builds the callbacks used by the scheduling sheet: call, WhatsApp, chat, browser and digital
     * schedule.
     */
    private fun buildScheduleBottomSheetImpl(hasScheduleToken: Boolean, sharedPref: SharedPref, navigateChat: (String) -> Unit): NewScheduleExamBottomSheetImpl {
        return NewScheduleExamBottomSheetImpl(
            onCallClicked = {
                checkCallPhonePermission(number = it)
            },
            onWhatsAppClicked = {
                openWhatsAppUrl(phoneNumber = it)
            },
            onChatClicked = {
                if (NewScheduleBottomSheetHelper.chatBotUrl.isNotEmpty()) navigateChat(
                    NewScheduleBottomSheetHelper.chatBotUrl
                )
            },
            onBrowserClicked = { link, hasLinkToken, hasInAppBrowser ->
                if (hasLinkToken) {
                    openDigitalScheduleWebView(ur = link)
                } else {
                    openBrowser(
                        pageUrl = link, hasInAppBrowser = hasInAppBrowser
                    )
                }
            },
            onDigitalScheduleClicked = { hasToken, link, hasInAppBrowser ->
                if (hasScheduleToken) {
                    // When hasScheduleToken was true at build time, the activity view model
                    // requests a token with the client id, link and in-app flag instead of opening
                    // the link here.
                    viewModel.getScheduleToken(
                        clientId = LoginUtils.getClientId(sharedPref),
                        url = link,
                        inApp = hasInAppBrowser
                    )
                } else {
                    // Without a schedule token, the in-app flag chooses between the web view path
                    // and the browser.
                    if (hasInAppBrowser) {
                        openDigitalScheduleWebView(ur = link)
                    } else {
                        openBrowser(pageUrl = link, hasInAppBrowser = hasInAppBrowser)
                    }
                }
            }
        )
    }

    private fun openDigitalScheduleWebView(ur: String) {
        CustomWebViewActivity.newIntent(requireContext(), ur)
    }

    /**
     * Reads the isInAppBrowserEnabled toggle.
     */
    protected fun isInAppBrowserFragment(sharedPref: SharedPref): Boolean {
        return FeatureToggleUtils.getFeatureToggle(
            sharedPref,
            "isInAppBrowserEnabled"
        )
    }

    /**
     * Scoped to this fragment and created lazily on first access, so declaring it last does not
     * matter; the first access must happen while the fragment is attached.
     */
    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
}
