/*
 * Shows one point of care passed in the fragment arguments: its image with a shared-element entry,
 * name, address, distance, facilities, exams, schedules and a review banner gated by remote
 * config. onAttach reads the arguments, onCreate starts the remote-config request and postpones
 * the entry transition, onCreateView inflates the binding, and onViewCreated fills the views
 * through the private setup methods. The exam rows come from the view model's LiveData and are
 * copied into a list this fragment owns and its adapter reads. onDestroyView detaches the
 * navigation listener, and onStop may pop this screen off the back stack.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentPointOfCareDetailBinding
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.domain.PointOfCare
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment
import br.com.norleno.appdofuturo.presentation.commons.collapseString.CollapseStringAdapter
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.copyToClipboard
import br.com.norleno.appdofuturo.utils.updateSeeMoreText
import br.com.norleno.core.ui.widgets.InternalReviewBannerCsat
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.util.ColorBrandUtil

import com.bumptech.glide.Glide

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Hilt injects sharedPref and firebaseRepository during super.onAttach, so they must not be read
 * before that call.
 */
@AndroidEntryPoint
class PointOfCareDetailFragment : Hilt_PointOfCareDetailFragment() {

    /**
     * Set only in onAttach from the arguments. When it is null, initView skips every unit section
     * and also skips startPostponedEnterTransition.
     */
    var pointOfCare: PointOfCare? = null
    var transitionName: String? = null
    /**
     * Assigned in onCreateView. Every setup method writes through it, so none of them may run
     * before that.
     */
    private lateinit var binding: FragmentPointOfCareDetailBinding

    private var pointOfCareId: Int? = null
    /**
     * Holds this screen's destination id from onViewCreated. Navigating forward, for example to
     * the assessment screen, changes the current destination, so the onStop check fails and the
     * screen stays on the back stack.
     */
    private var destinationId: Int? = null
    /**
     * Kept so onDestroyView can remove it. The NavController outlives this view, and without
     * removal it would keep writing to a stale binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private var adapter: CollapseStringAdapter? = null
    /**
     * Stays null when the point of care has no schedules, which leaves rvSchedules with no adapter
     * and no rows.
     */
    private var adapterSchedules: PointOfCareDetailScheduleAdapter? = null

    @Inject lateinit var sharedPref: SharedPref

    @Inject lateinit var firebaseRepository: FirebaseRepository

    private val viewModel: PointOfCareDetailViewModel by viewModels()
    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()

    /**
     * The exams adapter holds this exact list instance. The observer therefore clears and refills
     * it instead of replacing it, and then notifies the adapter.
     */
    private val examsList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before any view exists. The observer attached later still gets the latest
        // scheduleReviewFlag value once the view lifecycle starts.
        setupRemoteConfig()
        setSharedElementTransitionOnEnter()

        // The shared-element entry waits until configureUnitImage has set the image's transition
        // name. initView then starts it.
        postponeEnterTransition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_point_of_care_detail, container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        destinationId = findNavController().currentDestination?.id

        initToolbar()
        // Observers are attached before initView calls viewModel.initExamList, so exam-list
        // updates from that call are not missed.
        setObservers()
        initView()
        configureClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.currentExamsList.removeObservers(viewLifecycleOwner)
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
    }
    // config toolbar
    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        // setupWithNavController wires the toolbar's title and up button. The listener added below
        // then replaces the navigation icon with ic_arrow_back.
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // Added after setupWithNavController, so it runs after NavigationUI's own update on each
        // destination change. The NavController also invokes it at once for the current
        // destination.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                // The context check covers callbacks that arrive while the fragment is not
                // attached.
                binding.toolbar.navigationIcon = (ContextCompat.getDrawable(it, R.drawable.ic_arrow_back))
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun setupRemoteConfig() {
        remoteConfigViewModel.getInternalReview("pointOfCareReview")
    }

    private fun setObservers() {
        viewModel.currentExamsList.observe(viewLifecycleOwner) { it ->
            it?.let {
                examsList.clear()
                examsList.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        }

        binding.clNavigate.setOnClickListener {
            // The map tag is sent on every click, even when there is no address to open.
            viewModel.sendTagUnitCardMapClick()
            if (pointOfCare != null && pointOfCare?.address != null) {
                val addressDirection = pointOfCare?.address?.addressDirection
                openDirections(addressDirection.toString())
            }
        }

        remoteConfigViewModel.scheduleReviewFlag.observe(viewLifecycleOwner) { showBanner ->
            val isBannerVisible = remoteConfigViewModel.getShowBannerReviewPointsOfCare()
            if (showBanner && isBannerVisible) {
                binding.reviewBanner.setShowBorderCard(true)
                binding.reviewBanner.setStrokeColor(R.color.brandPrimaryLightest)
                // This observer fires only after the view lifecycle reaches STARTED. It therefore
                // overrides the brand background set at the end of initView whenever the banner is
                // shown.
                binding.reviewBanner.setCardBackgroundColor(R.color.transparent)
                binding.reviewBanner.visibility = View.VISIBLE
            } else {
                binding.reviewBanner.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        context?.let { setStatusBarDefaultColor(it) }

        pointOfCare?.let {
            configureUnitImage(it)
            startPostponedEnterTransition()
            configureUnitInfoDetails(it)
            configureFacilitiesSection(it.facilities)
            configureExamsSection(it.exams)
            configureUnitSchedules(it)

        }
        // setup toolbar shadow
        setToolbarShadowWhileScrolling(
            binding.scrollParentView,
            binding.toolbar
        )

        // Records in sharedPref that the point-of-care feature was used, each time the view is
        // created.
        ReviewUtils.storeFeatureReview(
            sharedPref = sharedPref,
            featureEnum = FeatureEnum.POINT_OF_CARE
        )

        binding.reviewBanner.setCardBackgroundColor(ColorBrandUtil.getPrimaryPureLightWithoutOpacity("WE"))
    }

    private fun configureClickListeners(): InternalReviewBannerCsat {
        binding.reviewBanner.setOnClickListener {
            // The assessment screen receives a bundle built from the logged-in client id.
            val args = AssessmentFragment.newInstance(LoginUtils.getClientId(sharedPref))
            findNavController().navigate(
                R.id.action_pointOfCareDetailFragment_to_assessmentFragment,
                args,
            )
        }

        return binding.reviewBanner.apply {
            // Closing animates the banner out and persists the hidden state, so later views skip
            // the banner.
            setOnCloseClickListener {
                dismissWithSlideDownAnimation()
                remoteConfigViewModel.setHideBannerReviewPointsOfCare()
            }
        }
    }

    private fun configureUnitImage(pointOfCare: PointOfCare) {
        // Must match the name on the source image for the shared-element transition. When the
        // arguments carry no transition name, this is null.
        binding.imgPointOfCare.transitionName = transitionName
        Glide.with(requireContext())
            .load(pointOfCare.thumbnail?.originalUrl)
            .placeholder(R.drawable.border_image_background)
            .into(binding.imgPointOfCare)
    }

    private fun configureUnitInfoDetails(pointOfCare: PointOfCare) {
        binding.titlePointOfCare = pointOfCare.name
        binding.titleFragmentPointOfCare = pointOfCare.name
        binding.address = pointOfCare.address?.getFormatAddress()
        binding.hasDistance = pointOfCare.address?.distance != null
        // Uses the default locale and one decimal. For example, 2.36 becomes "2.4 km", or "2,4 km"
        // in a comma-decimal locale. hasDistance hides the text when the distance is null.
        binding.pointDistance = "${
            String.format("%.1f", pointOfCare.address?.distance)
        } km"

        binding.btCopy.setOnClickListener {
            pointOfCare.address?.addressDirection?.let {
                it.copyToClipboard(requireContext())
            }
            // The tag is sent even when there was no address to copy.
            viewModel.sengTagUnitCardCopyAddressClick()
        }
    }

    private fun configureFacilitiesSection(facilities: List<String>?) {
        binding.hasFacilities = !facilities.isNullOrEmpty()
        // The toggle appears only above three items. For example, 5 facilities start with 3 rows
        // and the label built from (3, 5).
        binding.showSeeMoreFacilities = (facilities?.size ?: 0) > 3

        if (!facilities.isNullOrEmpty()) {
            // Toggle state lives in this click lambda, so every new view starts collapsed again.
            var isShowAllFacilities = false
            val firstThreeFacilities = facilities.take(3)

            val adapterFacilities = CollapseStringAdapter(
                firstThreeFacilities,
                requireContext()
            )

            binding.rvFacilities.adapter = adapterFacilities
            binding.rvFacilities.layoutManager = LinearLayoutManager(context)

            binding.seeMoreFacilitiesLabel = updateSeeMoreText(
                firstThreeFacilities.size,
                facilities.size,
                requireContext()
            )

            binding.seeMoreFacilities.setOnClickListener {
                viewModel.sengTagCardShowFacilitiesClick()

                isShowAllFacilities = !isShowAllFacilities

                // In the 5-item example, the first click shows all 5 with the label built from (5,
                // 5), and the second click returns to 3.
                val facilitiesToShow = when (isShowAllFacilities) {
                    true -> facilities
                    false -> firstThreeFacilities
                }

                adapterFacilities.updateList(facilitiesToShow)

                binding.seeMoreFacilitiesLabel = updateSeeMoreText(
                    facilitiesToShow.size,
                    facilities.size,
                    requireContext()
                )
            }
        }
    }
    // config exams section
    private fun configureExamsSection(exams: List<String>?) {
        binding.hasServices = !exams.isNullOrEmpty()
        // Elvis binds tighter than >, so this reads as (size or 0) > 3, the same rule as for
        // facilities.
        binding.showSeeMore = exams?.size ?: 0 > 3

        exams?.let {
            // The view model keeps the full list and decides what lands in examsList, the label
            // and the toggle's visibility.
            viewModel.initExamList(it)

            binding.seeMoreLabel = viewModel.getSeeAllLabel(requireContext())

            binding.seeMoreServices.setOnClickListener {
                // isSeeAll is read before toggleMoreServices runs, so the tag reflects the state
                // at the moment of the click.
                when (viewModel.isSeeAll()) {
                    true -> viewModel.sendTagSeeMoreClick()
                    false -> viewModel.sendTagUnitCardShowProceduresClick()
                }
                toggleMoreServices()
            }
            binding.seeMoreServices.visibility = viewModel.getSeeAllLabelVisibility()
            binding.pointOfCareServices.visibility = View.VISIBLE
            binding.rvServices.visibility = View.VISIBLE


            // Built on the shared examsList, so observer refills show up without creating a new
            // adapter.
            adapter = CollapseStringAdapter(examsList, requireContext())
            binding.rvServices.adapter = adapter
            binding.rvServices.layoutManager = LinearLayoutManager(context)
        }
    }

    private fun configureUnitSchedules(pointOfCare: PointOfCare) {
        adapterSchedules = pointOfCare.schedules?.let {
            PointOfCareDetailScheduleAdapter(
                it,
                requireContext()
            )
        }
        binding.rvSchedules.adapter = adapterSchedules
        binding.rvSchedules.layoutManager = LinearLayoutManager(context)
    }

    private fun toggleMoreServices() {
        // The toggle must run before the label is re-read, or the label would describe the
        // previous state.
        viewModel.toggleSeeAllExams()
        binding.seeMoreLabel = viewModel.getSeeAllLabel(requireContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading the arguments here means pointOfCare and transitionName are set before onCreate
        // and onViewCreated use them.
        arguments?.getSerializable(POINT_OF_CARE)?.let {
            pointOfCare = (it as PointOfCare)
        }

        arguments?.getString(TRANSITION_NAME)?.let {
            transitionName = it
        }

        arguments?.let {
            pointOfCareId = it.getInt(POINT_OF_CARE_ID)
        }
    }

    override fun onStop() {
        super.onStop()
        // getInt returns 0 when the key is absent, so pointOfCareId is null only without
        // arguments. Any non-zero id (createArguments with an explicit id) pops this screen once
        // it stops while it is the top destination; arguments() and the default id of 0 keep it
        // on the back stack.
        if ((pointOfCareId == null || pointOfCareId != 0) &&
            findNavController().currentDestination?.id == destinationId
        ) findNavController().popBackStack()
    }

    companion object {
        private const val TRANSITION_NAME = "transitionName"
        private const val THUMBNAIL_URL = "thumbnailUrl"
        private const val POINT_OF_CARE = "pointOfCare"
        private const val POINT_OF_CARE_ID = "pointOfCareId"

        /**
         * Used for entries with a shared-element image. pointOfCareId defaults to 0.
         */
        fun createArguments(
            pointOfCare: PointOfCare,
            transitionName: String,
            thumbnailUrl: String,
            pointOfCareId: Int = 0
        ): Bundle {
            val args = Bundle()
            args.putSerializable(POINT_OF_CARE, pointOfCare)
            args.putString(TRANSITION_NAME, transitionName)
            args.putString(THUMBNAIL_URL, thumbnailUrl)
            args.putInt(POINT_OF_CARE_ID, pointOfCareId)
            return args
        }

        /**
         * Puts only the point of care, so transitionName stays null and pointOfCareId reads as 0.
         */
        fun arguments(pointOfCare: PointOfCare): Bundle {
            val args = Bundle()
            args.putSerializable(POINT_OF_CARE, pointOfCare)
            return args
        }
    }
}
