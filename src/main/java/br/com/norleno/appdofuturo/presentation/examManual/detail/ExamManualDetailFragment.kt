/*
 * Shows the detail screen of one exam manual from the navigation argument: synonyms, an expandable
 * instructions list, redirect buttons and a review banner. onViewCreated initialises the view
 * model, toolbar, observers, views and listeners, then asks once for coarse location; every grant,
 * denial or location result ends in fetchDetails, which loads data with the user's regional state
 * and optional coordinates. LiveData observers render results into the binding and into adapters
 * backed by lists this fragment owns. Adapter and bottom-sheet callbacks come back through the
 * listener interfaces and either call the view model or open a browser, web view or another
 * destination.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.Manifest
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentExamManualDetailBinding
import br.com.norleno.appdofuturo.domain.ComponentContent
import br.com.norleno.appdofuturo.domain.ExamInstructions
import br.com.norleno.appdofuturo.domain.ExamUnit
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.RedirectActionEnum
import br.com.norleno.appdofuturo.domain.RedirectComponent
import br.com.norleno.appdofuturo.domain.RedirectTypeEnum
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomExamBottomSheet
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomExamListener
import br.com.norleno.appdofuturo.presentation.commons.collapseString.CollapseStringAdapter
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.checkCallPhonePermission
import br.com.norleno.appdofuturo.utils.formatSynonymy
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.appdofuturo.utils.openWhatsAppUrl
import br.com.norleno.appdofuturo.utils.showWhenStarted
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.util.ColorBrandUtil
import br.com.norleno.minhaagenda.webview.CustomWebViewActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Implements the three listener interfaces so the instruction adapter, the redirect adapter and
 * the exam bottom sheet can all call back into this fragment.
 */
@AndroidEntryPoint
class ExamManualDetailFragment : Hilt_ExamManualDetailFragment(), CustomExamListener,
    InstructionListener, RedirectListener {

    private val viewModel: ExamManualDetailViewModel by viewModels()
    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
    /**
     * Holds the exam manual passed through navigation, and fetchDetails reads it again for its
     * scheduling flag.
     */
    private val args: ExamManualDetailFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    private lateinit var binding: FragmentExamManualDetailBinding
    /**
     * Kept so onDestroyView can unregister it, because the NavController outlives this fragment's
     * view.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private var adapter: CollapseStringAdapter? = null
    private val synonymiesList = arrayListOf<String>()

    private var adapterInstructions: ExamDetailInstructionsAdapter? = null
    /**
     * Backing list shared with adapterInstructions; the observer refills it in place, so the
     * adapter must keep its reference to this same instance.
     */
    private val instructionsList = arrayListOf<ExamInstructions>()

    @Inject
    lateinit var sharedPref: SharedPref

    @Inject
    lateinit var analytics: AppAnalytics

    /**
     * Lives on the fragment instance, not the view, so a recreated view, for example after coming
     * back from the back stack, does not ask for permission again.
     */
    private var isRequestShowed = false
    /**
     * Stays null until a last known location arrives; fetchData then gets null latitude and
     * longitude.
     */
    private var location: Location? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Registered as a property initialiser because activity-result launchers must be registered
     * before the fragment is created; a denial still loads the data, just without coordinates.
     */
    private val requestLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) startLocationUpdates() else fetchDetails()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_exam_manual_detail, container, false)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, which reads viewModel.examManual to set the title.
        viewModel.init(args.examManual)
        initToolbar()
        setObservers()
        initView()
        setListeners()
        if (!isRequestShowed) requestLocationPermission()
    }

    private fun setListeners() {
        binding.reviewBanner.setOnClickListener {
            ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.EXAM_MANUAL)
            val args = AssessmentFragment.newInstance(LoginUtils.getClientId(sharedPref), true)
            findNavController().navigate(
                R.id.action_examManualDetailFragment_to_assessmentFragment,
                args
            )
        }
        binding.reviewBanner.setOnCloseClickListener {
            binding.reviewBanner.dismissWithSlideDownAnimation()
            remoteConfigViewModel.setHideBannerReviewExams()
        }
    }

    private fun requestLocationPermission() {
        isRequestShowed = true
        // The three callbacks decide the next step: read the location, launch the permission
        // dialog, or load the data without coordinates.
        requestLocationPermission(
            startLocationUpdate = { startLocationUpdates() },
            requestPermission = { requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION) },
            revokePermission = { fetchDetails() }
        )
    }

    private fun fetchDetails() {
        // hasScheduling of false or null both count as no appointment needed; only true shows
        // scheduling.
        binding.noAppointmentNeeded = args.examManual.hasScheduling != true
        // Data is fetched only when both synonyms and instructions are still empty, so a recreated
        // view whose view model already holds data sends no second request.
        if (viewModel.currentSynonymiesObservable.value.isNullOrEmpty() && viewModel.examInstructionsObservable.value.isNullOrEmpty()) {
            val regional = LoginUtils.getRegional(sharedPref)
            // A missing regional gives a null state; otherwise the initials are uppercased, e.g.
            // "sp" becomes "SP".
            val state = regional?.state?.initials?.uppercase()
            viewModel.fetchData(state, location?.latitude, location?.longitude)
        }
    }

    private fun startLocationUpdates() {
        // A successful task with a null result still loads the data, just without coordinates, so
        // the screen never waits on a location fix.
        fusedLocationClient?.lastLocation?.addOnCompleteListener {
            if (it.isSuccessful) {
                if (it.result != null) {
                    location = it.result
                    fetchDetails()
                } else fetchDetails()
            }
        }
        // A failed location request is handled by this separate listener, because the completion
        // listener above does nothing when the task is unsuccessful.
        fusedLocationClient?.lastLocation?.addOnFailureListener { fetchDetails() }
    }

    override fun onDestroyView() {
        // Removing the listener keeps the NavController from holding a lambda that touches this
        // destroyed view's binding.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
        viewModel.currentSynonymiesObservable.removeObservers(viewLifecycleOwner)
        viewModel.examInstructionsObservable.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        binding.toolbar.setupWithNavController(navController)
        // setupWithNavController sets its own navigation icon, so on each destination change this
        // swaps in ic_arrow_back; the context check skips the change when the fragment is
        // detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener
    }

    private fun setObservers() {

        viewModel.showProgress.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        viewModel.currentSynonymiesObservable.observe(viewLifecycleOwner) {
            // A null or empty list leaves the synonyms section as the layout declares it.
            if (it != null && it.isNotEmpty()) {
                binding.llcSynonymies.visibility = View.VISIBLE
                binding.tvSynonymyTitle.text = getString(R.string.synonymy_title)
                binding.synonymies = formatSynonymy(it)
            }
        }

        viewModel.examInstructionsObservable.observe(viewLifecycleOwner) {
            // An empty emission is ignored, so the instructions shown earlier stay on screen.
            if (!it.isNullOrEmpty()) {
                instructionsList.clear()
                instructionsList.addAll(it)
                adapterInstructions?.notifyDataSetChanged()
            }
        }

        viewModel.examComponentsObservable.observe(viewLifecycleOwner) {
            configureRedirectButtons(it)
        }

        viewModel.openUrlObservable.observe(viewLifecycleOwner) {
            // Each emitted entry splits into a web-view flag and a URL and opens through the same
            // two paths as openUrl.
            it.map { (shouldOpenWebView, url) ->
                if (shouldOpenWebView) openWebView(url) else openBrowser(url, isInAppBrowser())
            }
        }
        viewModel.unitDetailObservable.observe(viewLifecycleOwner) { directions ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val args = PointOfCareDetailFragment.arguments(directions)
                navigateSafe(
                    R.id.action_examManualDetailFragment_to_pointOfCareDetailFragment,
                    args
                )
            }
        }

        viewModel.unitDetailError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                Toast.makeText(requireContext(), "Não encontramos detalhes dessa unidade", Toast.LENGTH_SHORT).show()
            }
        }

        remoteConfigViewModel.scheduleReviewFlag.observe(viewLifecycleOwner) { flag ->
            val isBannerVisible = remoteConfigViewModel.getShowBannerReviewExams()
            if (flag && isBannerVisible) {
                binding.reviewBanner.setShowBorderCard(true)
                binding.reviewBanner.setStrokeColor(R.color.brandPrimaryLightest)
                binding.reviewBanner.setCardBackgroundColor(R.color.transparent)
                binding.reviewBanner.visibility = View.VISIBLE
            } else binding.reviewBanner.visibility = View.GONE
        }
    }

    private fun initView() {
        remoteConfigViewModel.getInternalReview("examReview")
        // The background set here is replaced with transparent by the scheduleReviewFlag observer
        // whenever the banner is shown.
        binding.reviewBanner.setCardBackgroundColor(ColorBrandUtil.getPrimaryPureLightWithoutOpacity("WE"))
        val examCompact = viewModel.examManual
        binding.titleExamManual = examCompact?.productName

        context?.let {
            setStatusBarDefaultColor(it)
            adapter = CollapseStringAdapter(synonymiesList, it)
        }

        // The adapter receives this fragment as its InstructionListener, which is how
        // onInstructionClicked is reached.
        context?.let { c -> adapterInstructions = ExamDetailInstructionsAdapter(instructionsList, c, this) }
        binding.rvInstructions.adapter = adapterInstructions
        binding.rvInstructions.layoutManager = LinearLayoutManager(context)

        setToolbarShadowWhileScrolling(binding.scrollParentView, binding.toolbar)
    }

    override fun onInstructionClicked(examInstructions: ExamInstructions, position: Int) {
        // The flag is toggled on the shared model object in instructionsList, so refreshing just
        // this row shows the new state.
        examInstructions.isCollapsed = !examInstructions.isCollapsed
        adapterInstructions?.notifyItemChanged(position)
    }

    override fun onSeeAllUnitsClicked(units: List<ExamUnit>) {

        // The analytics tag is sent before navigating, so the event is logged even if navigation
        // is skipped.
        viewModel.sendTagEvent("exams_point_of_care_show_all")

        openAllPointOfCares(units)
    }

    override fun onSeeUnitDetailClicked(unitId: Int?) {
        viewModel.sendTagEvent("exams_point_of_care_details")
        // The outcome comes back through unitDetailObservable or unitDetailError, which are
        // observed in setObservers.
        viewModel.getUnitDetailById(unitId)
    }


    /**
     * The coordinates are not used; only the unit name goes to openDirections.
     */
    override fun onUnitMapClicked(lat: Double, lng: Double, unitName: String) {
        viewModel.sendTagEvent("exams_point_of_care_arrive")
        openDirections(unitName)
    }

    private fun configureRedirectButtons(redirectComponents: List<RedirectComponent>?) {
        redirectComponents?.let { components ->
            val hasHomeCareAvailability = FeatureToggleUtils.getFeatureToggleRegional(sharedPref, "examManualShowHomeCare")
            val filteredComponents = if (!hasHomeCareAvailability) {
                components.filter {
                    RedirectTypeEnum.parseFrom(it.type) != RedirectTypeEnum.MOBILE_SCHEDULE
                }
            } else components
            // Each emission builds a new adapter and layout manager instead of updating the
            // existing list.
            val adapter = RedirectAdapter(filteredComponents, this)
            binding.rvButtons.adapter = adapter
            binding.rvButtons.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun onButtonClicked(redirectComponent: RedirectComponent) {
        // An unrecognised action falls to the else branch and does nothing, but the analytics
        // event below is still tracked.
        when (RedirectActionEnum.parseFrom(redirectComponent.action)) {
            RedirectActionEnum.OPEN_URL -> redirectComponent.content.let {
                // When a token is required, the view model gets the client id, URL and web-view
                // flag instead of the URL being opened here.
                if (it?.requestToken == true) {
                    viewModel.getScheduleToken(
                        customerId = LoginUtils.getClientId(sharedPref),
                        url = it.url,
                        openWebView = false,
                    )
                } else openBrowser(it?.url, isInAppBrowser())
            }
            RedirectActionEnum.OPEN_WEB_VIEW -> redirectComponent.content.let {
                if (it?.requestToken == true) {
                    viewModel.getScheduleToken(
                        customerId = LoginUtils.getClientId(sharedPref),
                        url = it.url,
                        openWebView = true,
                    )
                } else openWebView(it?.url)
            }
            RedirectActionEnum.OPEN_MODAL -> {
                openRedirectModal(redirectComponent.type, redirectComponent.content)
            }
            else -> Unit
        }

        // Tracked after the action for every action type, whenever the component carries an event
        // name.
        redirectComponent.eventName?.let { analytics.addEvent(it).track() }
    }

    private fun openRedirectModal(type: String?, content: ComponentContent?) {
        // Null content shows no modal; the sheet is tied to the view lifecycle and passes this
        // fragment as its CustomExamListener.
        content?.let { component ->
            CustomExamBottomSheet.newInstance(component, this, RedirectTypeEnum.parseFrom(type))
                .showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }
    }

    private fun openWebView(url: String?) {
        // A null URL is ignored.
        url?.let {
            CustomWebViewActivity.newIntent(requireContext(), it)
        }
    }

    /**
     * Bottom-sheet callback that follows the same token, web-view or browser routing as
     * onButtonClicked.
     */
    override fun openUrl(url: String?, openWebView: Boolean, requestToken: Boolean) {
        if (requestToken) {
            viewModel.getScheduleToken(LoginUtils.getClientId(sharedPref), url, openWebView)
        } else {
            if (openWebView) {
                openWebView(url)
            } else {
                openBrowser(url, isInAppBrowser())
            }
        }
    }

    private fun isInAppBrowser(): Boolean {
        // A global toggle, unlike the regional toggle used for home care in
        // configureRedirectButtons.
        return FeatureToggleUtils.getFeatureToggle(sharedPref, "isInAppBrowserEnabled")
    }

    override fun openCall(number: String?) = checkCallPhonePermission(number)

    override fun openWhatsApp(url: String?) = openWhatsAppUrl(url)

    override fun openPointsOfCare() {
        navigateSafe(R.id.action_examManualDetailFragment_to_pointsOfCareFragment)
    }

    private fun openAllPointOfCares(units: List<ExamUnit>) {
        // The unit list goes to the next screen as arguments, along with the navigation options
        // from getOptions.
        val args = AllPointOfCareFragment.arguments(units)
        navigateSafe(
            R.id.action_examManualDetailFragment_to_allPointOfCareFragment,
            args,
            getOptions()
        )
    }
}
