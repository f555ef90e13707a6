/*
 * Shows a paged list of exam manuals for the user's regional state. Pages come from
 * ExamManualViewModel and are appended to a fragment-held list that the adapter reads directly.
 * Remote-config LiveData sets the title texts and the visibility of the schedule and chat buttons,
 * while the activity-scoped NewHomeViewModel supplies loading flags and URLs to open. The chat
 * button fetches a chatbot URL and navigates to the chat web view when that succeeds. An expired
 * token configures the login library and moves to the login graph.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentExamManualListBinding
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.homeV2.states.OpenChatUrlState
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel
import br.com.norleno.appdofuturo.presentation.webview.OpenChatFragment
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.core.api.Status
import br.com.norleno.core.components.GenericErrorView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.model.RegionalBrands
import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetHelper
import br.com.norleno.core.utils.RecyclerViewUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.IdentityUserV2

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject

@AndroidEntryPoint
class ExamManualFragment : Hilt_ExamManualFragment(), ExamManualFragmentListener, LoginListerner {

    /**
     * Assigned in onCreateView; reading it before then throws, because it is lateinit.
     */
    private lateinit var binding: FragmentExamManualListBinding
    /**
     * Kept so onDestroyView can unregister it. The NavController outlives this view, so a listener
     * left attached would keep touching an old binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    /**
     * Stays null if getContext() returned null in initView; the RecyclerView then gets no adapter.
     */
    private var adapter: ExamManualAdapter? = null
    /**
     * _isLoading and _isLastPage mirror viewModel.state in the state observer and are read by the
     * infinite scroll listener.
     */
    var _isLoading = false
    var _isLastPage = false
    private var regionalBrand: RegionalBrands? = null
    /**
     * Guards showBottomActions and hideBottomActions so an animation only starts when the state
     * actually flips.
     */
    private var bottomVisible = false

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Upper-cased with Locale.ROOT from the saved regional. It stays null when no regional is
     * stored and is passed as is to getExamManual and nextPage.
     */
    var regionalInitials: String? = null
    val viewModel by viewModels<ExamManualViewModel>()
    private val homeViewModel by activityViewModels<NewHomeViewModel>()
    private val remoteConfigViewModel by viewModels<RemoteConfigViewModel>()
    /**
     * The same instance is handed to the adapter. As a fragment field it survives view recreation,
     * which lets onViewCreated skip refetching when returning from the back stack.
     */
    private val examManualList = arrayListOf<ExamManual>()
    /**
     * Holds the identity of the last page appended. LiveData redelivers its current value to the
     * fresh observer after view recreation; the !== check stops that page being appended twice.
     * For example, page A is appended, the view is recreated and A arrives again, but A ===
     * lastAppendedPage, so it is skipped.
     */
    private var lastAppendedPage: Any? = null

    /**
     * Filled by the chatBotUrl success state right before openChatClicked reads it.
     */
    private var chatBotUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentExamManualListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // After a resume, hideBottomActions returns early until showBottomActions has run, which
        // happens once the list is at its very top.
        bottomVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers to these observers only once the view lifecycle is started. By then
        // initView has built the adapter, so notifyDataSetChanged reaches it.
        initToolbar()
        setObservers()
        initView()

        // homeSection may be null; the schedule click then falls back to the Firebase digital
        // schedule URL.
        setupListeners(homeViewModel.homeSection)

        regionalBrand = LoginUtils.getRegional(sharedPref)
        regionalBrand?.let {
            regionalInitials = it.state?.initials?.uppercase(Locale.ROOT)
        }
        
        setupRemoteConfig()

        // Fetches only on first creation; a recreated view reuses the pages already in
        // examManualList.
        if (examManualList.isEmpty()) {
            viewModel.getExamManual(regionalInitials)
        }

        remoteConfigViewModel.virtualAssistantExamTitle.observe(viewLifecycleOwner){ title ->
            binding.btChat.text = title
        }

        // Only ever shows the schedule button. A false value leaves whatever visibility is already
        // set.
        remoteConfigViewModel.myBooleanFlag.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) {
                setSchedulingVisibility()
            }
        }
        remoteConfigViewModel.examsVaccineFlag.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) {
                binding.txtExamTitle.text = getString(R.string.exam_vaccines_manuals)
                binding.btScheduleExam.text = getString(R.string.exam_vaccines_manuals_scheduling)
            } else {
                binding.txtExamTitle.text = getString(R.string.exam_manuals)
                binding.btScheduleExam.text = getString(R.string.exam_manuals_scheduling)
            }
        }
        // Handled only while resumed. The value is then cleared with null so a later redelivery
        // does not open the page again.
        homeViewModel.openWebViewUrlObservable.observe(viewLifecycleOwner) { url ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                url?.let {
                    openDigitalScheduleWebView(url)
                    homeViewModel.openWebViewUrlObservable.postValue(null)
                }
            }
        }
    }

    private fun openDigitalScheduleWebView(url: String) {
        // Always opens an external browser, never the in-app one.
        openBrowser(pageUrl = url, hasInAppBrowser = false)
    }

    private fun setupRemoteConfig() {
        // Starts the remote-config fetches whose results the observers in onViewCreated apply.
        remoteConfigViewModel.getExamsScheduleFreeDemand()
        remoteConfigViewModel.getExamsVaccineEnable()
        setupVisibilityButton()
    }

    private fun setupListeners(item: HomeItem? = null) {
        binding.btScheduleExam.setOnClickListener {
            viewModel.sendTagSchedulingClick()
            // URL choice: an item with a non-null link.url uses that URL. A null item, or a null
            // link or URL, uses the digitalSchedule value from the saved Firebase URLs.
            val digitalScheduleUrlParam = LoginUtils.getFirebaseUrls(sharedPref).digitalSchedule
            // True only when metadata.token is exactly true; a null metadata or token gives false.
            val exams = item?.metadata?.token == true
            val digitalScheduleUrl = item?.let { it.link?.url ?: digitalScheduleUrlParam }?: digitalScheduleUrlParam

            // The callback gets a chat URL. It formats chatbot_url with that URL and the version
            // argument, then appends search= with the encoded "Agendar" term.
            openSchedulerBottomSheet(sharedPref, exams, digitalScheduleUrl) { urlChat ->
                val searchQuery = "Agendar"
                val queryTerms = Uri.encode(searchQuery,"UTF-8")
                val finalUrl = getString(R.string.chatbot_url, urlChat, "3.14.0")
                // This local value shadows the field; the field chatBotUrl is not updated here.
                val chatBotUrl = finalUrl + "&search=" + queryTerms
                val bundle = OpenChatFragment.createArguments(chatBotUrl)
                navigateSafe(R.id.action_examManualFragment_to_webViewChatbot, bundle)
            }
        }
    }

    private fun setupVisibilityButton() {
        // Picks one of three remote-config streams by the raw, not upper-cased, stored state
        // initials. Each stream sets btChat to VISIBLE or GONE.
        when (LoginUtils.getRegional(sharedPref)?.state?.initials) {
            "PR" -> {
                remoteConfigViewModel.showExamsVirtualAssistantAmaisPR.observe(viewLifecycleOwner) { showVirtualAssistant ->
                    if (showVirtualAssistant) {
                        binding.btChat.visibility = View.VISIBLE
                    } else {
                        binding.btChat.visibility = View.GONE
                    }
                }
            }
            "PE" -> {
                remoteConfigViewModel.showExamsVirtualAssistantAmaisPE.observe(viewLifecycleOwner) { showVirtualAssistant ->
                    if (showVirtualAssistant) {
                        binding.btChat.visibility = View.VISIBLE
                    } else {
                        binding.btChat.visibility = View.GONE
                    }
                }
            }
            else -> {
                remoteConfigViewModel.showExamsVirtualAssistant.observe(viewLifecycleOwner) { showVirtualAssistant ->
                    if (showVirtualAssistant) {
                        binding.btChat.visibility = View.VISIBLE
                    } else {
                        binding.btChat.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView while the NavHostFragment can still be found.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()

        viewModel.examManualObservable.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        this.binding.toolbar.setupWithNavController(navController)
        // Replaces the navigation icon with ic_arrow_back on every destination change. When the
        // fragment has no context, the change is skipped.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            this.getContext()?.let {
                this.binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener
        when ("WE") {
            CAMP_BRAND, IRN_BRAND -> {
                binding.txtExamTitle.text = getString(R.string.exam_manuals)
            }
        }
        binding.btSearch.setOnClickListener { searchExamManual() }

        // Only sends the tag and requests the URL; navigation happens in the chatBotUrl observer.
        binding.btChat.setOnClickListener {
            viewModel.sendTagExamManualChatClick()
            viewModel.getCharUrl()
        }
    }

    private fun openChatClicked(searchQuery: String? = null) {
        // Formats chatbot_url with the URL stored from the last successful fetch. A non-empty
        // query is concatenated as is to the end.
        var finalUrl = getString(R.string.chatbot_url, chatBotUrl, "3.14.0")
        if (!searchQuery.isNullOrEmpty()) {
            finalUrl += searchQuery
        }
        val bundle = OpenChatFragment.createArguments(finalUrl)
        navigateSafe(R.id.action_examManualFragment_to_webViewChatbot, bundle)
    }

    /**
     * Only ever shows the button; nothing in this class hides it again.
     */
    private fun setSchedulingVisibility(){
        binding.btScheduleExam.visibility = View.VISIBLE
    }

    private fun setObservers() {
        viewModel.examManualObservable.observe(viewLifecycleOwner) { list ->
            if (list != null && list !== lastAppendedPage) {
                lastAppendedPage = list
                examManualList.addAll(list)
                // Rebinds every row, because the appended range is not reported.
                adapter?.notifyDataSetChanged()
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            if (show) showLoading() else hideLoading()
        }

        // The activity-scoped flag can be toggled for other screens, so it is applied only while
        // this view is resumed.
        homeViewModel.showLoading.observe(viewLifecycleOwner) {
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }

        // A separate overlay covers the chatbot URL fetch, apart from the list progress.
        viewModel.showChatLoading.observe(viewLifecycleOwner) { show ->
            if (show) binding.loadingOverlay.visibility = View.VISIBLE
            else binding.loadingOverlay.visibility = View.GONE
        }

        homeViewModel.openBrowserUrlObservable.observe(viewLifecycleOwner) { url ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                url?.let {
                    // Whether the in-app browser is used comes from
                    // isInAppBrowserFragment(sharedPref). The URL is cleared afterwards so it
                    // opens once.
                    openBrowser(pageUrl = it, hasInAppBrowser = isInAppBrowserFragment(sharedPref))
                    homeViewModel.openBrowserUrlObservable.postValue(null)
                }
                // Runs whenever the view is resumed, even when the URL is null.
                hideLoading()
            }
        }
        // Maps fetch state to the scroll flags. For example, FINISHED sets _isLastPage to true, so
        // the scroll listener reports no more pages; only LOADING marks a load in progress.
        viewModel.state.observe(viewLifecycleOwner)  { state ->
            when(state){
                FetchState.IDLE -> {
                    this._isLoading = false
                    this._isLastPage = false
                }
                FetchState.ERROR -> {
                    this._isLoading = false
                    this._isLastPage = false
                    // The error view's retry button calls getExamManual again and hides the error
                    // view.
                    showError()
                }
                FetchState.LOADING -> {
                    this._isLoading = true
                    this._isLastPage = false
                }
                FetchState.FINISHED -> {
                    this._isLoading = false
                    this._isLastPage = true
                }
            }
        }
        // Reacts only while resumed.
        viewModel.chatBotUrl.observe(viewLifecycleOwner) { dataState ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (dataState) {
                    is OpenChatUrlState.OpenChatUrlSuccess -> {
                        // Stored both here, for openChatClicked, and in
                        // NewScheduleBottomSheetHelper, which keeps it outside this fragment.
                        chatBotUrl = dataState.urlChat
                        NewScheduleBottomSheetHelper.chatBotUrl = dataState.urlChat
                        openChatClicked()
                    }

                    is OpenChatUrlState.OpenChatUrlNoInternet -> {
                        // The no-connection and generic error dialogs differ only in their
                        // message; both retry by calling getCharUrl again.
                        DialogUtils.showCustomModalDialog(
                            context = requireContext(),
                            icon = R.drawable.ic_error_modal_notification,
                            description = getString(R.string.no_connection_error_message),
                            button = getString(R.string.try_again),
                            buttonAction = {
                                viewModel.getCharUrl()
                            }
                        )
                    }

                    is OpenChatUrlState.OpenChatUrlError -> {
                        DialogUtils.showCustomModalDialog(
                            context = requireContext(),
                            icon = R.drawable.ic_error_modal_notification,
                            description = getString(R.string.something_went_wrong),
                            button = getString(R.string.try_again),
                            buttonAction = {
                                viewModel.getCharUrl()
                            }
                        )
                    }

                    // A null state is ignored.
                    null -> {}
                }
            }
        }
        viewModel.expiredToken.observe(viewLifecycleOwner) { isExpired ->
            if (isExpired) navigateToLogin()
        }

    }

    private fun navigateToLogin() {
        // Collects the Sensedia credentials, the client id, feature toggles read from sharedPref
        // and the privacy data. It registers this fragment as the login listener; the built object
        // is not kept in this class.
        val credentials = SensediaUtils.getCredentials(sharedPref)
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
            .setPrivacyData(AppSettings.privacyData)
            .setListener(this)
            .setShowBackButton(true)
            .build()

        // After navigating, expiredToken is reset to false so a redelivered value does not
        // navigate to login again.
        findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
        viewModel.expiredToken.value = false
    }

    private fun initView() {
        // The adapter is created only when a context exists; it reads examManualList directly, so
        // appending to the list is enough before notifying.
        val context = getContext()
        val linearLayoutManager: LinearLayoutManager
        context?.let { ctx ->
            setStatusBarDefaultColor(ctx)
            // A regional feature toggle controls whether the adapter shows home care.
            val showHomeCare = FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "examManualShowHomeCare")
            adapter = ExamManualAdapter(examManualList, ctx, firebaseRepository, showHomeCare, this)
        }
        linearLayoutManager = LinearLayoutManager(context)
        binding.rvExamManual.adapter = adapter
        binding.rvExamManual.layoutManager = linearLayoutManager

        val quickActions = binding.bottomActions
        binding.rvExamManual.addOnScrollListener(object : RecyclerViewUtils.InfiniteScrollListener(linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A downward scroll of more than 6 px hides the bottom actions. For example, dy =
                // 10 hides them, while dy = 4 leaves them as they are.
                if (dy > 6) hideBottomActions(quickActions)
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Shows the actions only when item 0 is first and its top is exactly 0, meaning
                // the list sits at its top. If no view exists for position 0, its top counts as 0.
                if (lm.findFirstVisibleItemPosition() == 0 && (lm.findViewByPosition(0)?.top ?: 0) == 0) {
                    showBottomActions(quickActions)
                }
             }

            // Exposes the fragment flags that the state observer keeps in sync.
            override fun isLastPage() = _isLastPage

            override fun isLoading() = _isLoading

            override fun loadMore() {
               // Requests the next page for the same regional initials used by the first fetch.
               viewModel.nextPage(regionalInitials)
            }
        })

        setToolbarShadowWhileScrolling(binding.rvExamManual, binding.toolbar)
        // Records that the exam manual feature was used, for the review prompt.
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.EXAM_MANUAL)
    }

    internal fun showBottomActions(view: View) {
        if (bottomVisible) return
        bottomVisible = true
        // Animates back to its resting place, fully opaque, over 180 ms.
        view.animate().translationY(0f).alpha(1f).setDuration(180).start()
    }
    internal fun hideBottomActions(view: View) {
        if (!bottomVisible) return
        bottomVisible = false
        // Slides down by its own height plus 24 px while fading out. For example, a height of 120
        // px gives a translationY of 144.
        view.animate().translationY(view.height + 24f).alpha(0f).setDuration(180).start()
    }

    /**
     * Called by the adapter. It sends the analytics tag with the product id and name, then opens
     * the detail screen with the manual as its argument.
     */
    override fun selectExamManual(examManual: ExamManual) {
        viewModel.sendTagExamManualClick(examManual.productId, examManual.productName)
        ExamManualFragmentDirections.actionExamManualFragmentToExamManualDetailFragment(examManual)
            .also { navigateSafe(it) }
    }

    private fun searchExamManual() {
        ExamManualFragmentDirections.actionExamManualFragmentToExamManualSearchFragment()
            .also { navigateSafe(it) }
    }

    /**
     * Both arguments default to null and the title is empty, so configureByThrowable gets only the
     * fetch error message.
     */
    private fun showError(status: Status? = null, throwable: Throwable? = null) {
        binding.errorView.visibility = View.VISIBLE
        binding.errorView.configureByThrowable(
            status = status,
            throwable = throwable,
            title = "",
            message = requireContext().getString(R.string.error_fetch_message)
        )
        binding.errorView.setOnActionButtonClick(object : GenericErrorView.ActionListener {
            override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                viewModel.getExamManual(regionalInitials)
                hideError()
            }
        })
    }

    private fun hideError() {
        binding.errorView.visibility = View.GONE
    }

    /**
     * All four login callbacks forward to the LoginListerner default implementations.
     */
    override fun onLoginDataSuccess(user: IdentityUser?) {
        super<LoginListerner>.onLoginDataSuccess(user)
    }

    override fun onLoginDataSuccess(user: IdentityUserV2) {
        super<LoginListerner>.onLoginDataSuccess(user)
    }

    override fun onTokenSuccess(user: IdentityUser?) {
        super<LoginListerner>.onTokenSuccess(user)
    }

    override fun updateDataSuccess() {
        super<LoginListerner>.updateDataSuccess()
    }

    companion object {
        /**
         * Brand codes compared against in initToolbar.
         */
        private const val CAMP_BRAND = "CA"
        private const val IRN_BRAND = "IR"
    }

}
