/*
 * Shows a two-column grid of points of care, with one highlighted unit above it, a text search, a
 * facility filter sheet, distances from the user's last known location and a chat button. Units
 * arrive from viewModel.pointsOfCareObservable; a highlight is picked, removed from the rest, and
 * the rest are copied into pointOfCareList, which the adapter reads by reference. While search
 * text is present, viewModelSearch is seeded once with that list and its results replace the same
 * list in place. The location is read only after the permission is granted, and it feeds both
 * distance updates and facility filtering. onViewCreated sets up the toolbar, observers, adapter,
 * location and facilities in that order, and the view model fetches the list only while the list
 * is empty.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.GridLayoutManager

import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentPointsOfCareListBinding
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.DownloadingThumbnails
import br.com.norleno.appdofuturo.domain.PointOfCare
import br.com.norleno.appdofuturo.domain.PointOfCareFacility
import br.com.norleno.appdofuturo.domain.PointsOfCare
import br.com.norleno.appdofuturo.presentation.base.BaseFragment
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.homeV2.states.OpenChatUrlState
import br.com.norleno.appdofuturo.presentation.pointsOfCare.bottomsheet.FacilitiesBottomSheet
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel
import br.com.norleno.appdofuturo.presentation.webview.OpenChatFragment
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.combine
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.api.Status
import br.com.norleno.core.components.GenericErrorView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.extensions.waitForTransition
import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetHelper
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner

import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint
class PointsOfCareFragment : Hilt_PointsOfCareFragment(), PointsOfCareFragmentListener, DialogUtils.DialogListener,
    LoginListerner {

    /**
     * Set in onCreateView and used by every view step, so nothing may touch it before onCreateView
     * runs.
     */
    private lateinit var binding: FragmentPointsOfCareListBinding

    /**
     * Owns the main list, fetch state, progress, chat URL, expired-token flag and facility
     * filtering.
     */
    private val viewModel by viewModels<PointsOfCareViewModel>()
    /**
     * Filters a copy of the current list while search text is present; its results are applied
     * only while isSearch is true.
     */
    private val viewModelSearch by viewModels<PointsOfCareSearchViewModel>()
    private val remoteConfigViewModel by viewModels<RemoteConfigViewModel>()

    /**
     * Stays null if the context was missing in initView, so every notify call on it is null-safe.
     */
    private var adapter: PointsOfCareAdapter? = null
    /**
     * Shared by reference with the adapter, so it is always changed in place with clear and addAll
     * and never reassigned. It never holds the highlighted unit.
     */
    private val pointOfCareList = ArrayList<PointOfCare>()
    /**
     * Also shared by reference with the adapter; it is replaced in place each time viewModelSearch
     * publishes images.
     */
    private val pointOfCareImageList = ArrayList<DownloadingThumbnail>()

    /**
     * Shown in the highlight card and left out of pointOfCareList, so the filter sheet adds it
     * back when it counts units.
     */
    private var highlightPointOfCare: PointOfCare? = null

    /**
     * Stays null if there was no activity when the view was created; in that case getLastLocation
     * does nothing.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set only by a successful getLastLocation. It stays null until then and is passed as is to
     * distance updates and facility filtering.
     */
    private var mLastLocation: Location? = null

    /**
     * True while the search field holds text. The switch from false to true is what seeds
     * viewModelSearch.
     */
    private var isSearch = false
    /**
     * Set only by the fetch-state observer.
     */
    private var _isLoading = false
    private var _isLastPage = false

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Kept so onDestroyView can dismiss a sheet that is still open.
     */
    private var filterBottomSheet: FacilitiesBottomSheet? = null

    /**
     * Replaced as a whole by each emission of viewModel.facilities; the filter click marks each
     * item's isSelected before the sheet opens.
     */
    internal var facilitiesList: List<PointOfCareFacility> = emptyList()
    /**
     * Names of the facilities the user picked. Duplicates are possible, and an empty name clears
     * the list in addToFilter.
     */
    private val facilitiesSelected = arrayListOf<String>()
    /**
     * Read from sharedPref once, on first use, as the state initials; later changes to the stored
     * regional do not reach this value.
     */
    internal val regional by lazy { LoginUtils.getRegional(sharedPref)?.state?.initials }

    /**
     * Set on a successful chat URL result and read by openChatClicked.
     */
    private var chatBotUrl: String? = ""

    /**
     * Kept so onDestroyView can remove it from the NavController.
     */
    private var destinationChangedListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated here and not by the base class, so this method's return value is
        // the view the fragment uses.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_points_of_care_list, container, false
        )
        // Created before the first location read in onViewCreated; it stays null without an
        // activity.
        mFusedLocationClient = activity?.let { LocationServices.getFusedLocationProviderClient(it) }
        // Needs the binding, so it must run after the inflate above.
        shouldShowFilter()
        return binding.root
    }

    /**
     * Reads the remote-config toggle once per view creation; the filter label and icon are shown
     * or hidden together.
     */
    private fun shouldShowFilter() {
        val shouldShowFilter = FeatureToggleUtils.getToggleFromRemoteConfig("show_points_of_care_filter")
        if (shouldShowFilter) {
            binding.tvFilter.visibility = View.VISIBLE
            binding.ivFilter.visibility = View.VISIBLE
        } else {
            binding.tvFilter.visibility = View.GONE
            binding.ivFilter.visibility = View.GONE
        }
    }

    /**
     * Restores the highlighted filter style when the view returns with selections still active.
     * The neutral style is set only in dismissBottomSheet.
     */
    override fun onResume() {
        super.onResume()
        if (facilitiesSelected.isNotEmpty()){
            binding.tvFilter.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.ivFilter.setImageResource(R.drawable.ic_filter_color)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before initView creates the adapter, so early emissions fill
        // pointOfCareList while notify calls on the still-null adapter are skipped. The adapter
        // then picks up the filled list, because it holds the same list.
        initToolbar()
        setObservers()
        initView()
        // Reads the location now if the permission is granted, or otherwise starts the permission
        // dialogs.
        getUserLocation()
        viewModel.getBrandFacilities()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.pointsOfCareObservable.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
        // Removing the listener stops it from writing to this binding after the view is gone.
        destinationChangedListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationChangedListener = null
        // State loss is allowed because the fragment state may already be saved when the view is
        // torn down.
        filterBottomSheet?.dismissAllowingStateLoss()
    }

    private fun initToolbar() {
        val navController = findNavController()
        // setupWithNavController manages the toolbar's navigation icon, so the listener below sets
        // the back arrow again after every destination change.
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        destinationChangedListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }

        }.also { navController.addOnDestinationChangedListener(it) }

        binding.tvFilter.setOnClickListener {
            // Marks each facility as selected when its name is in facilitiesSelected, so the sheet
            // reopens with the current choice.
            facilitiesList.onEach { facility ->
                facility.isSelected = facility.name in facilitiesSelected
            }
            // Counts the highlighted unit again: with 9 units in the grid and a highlight shown,
            // the sheet receives 10.
            var totalUnits = pointOfCareList.size
            if (highlightPointOfCare != null) totalUnits++

            filterBottomSheet = FacilitiesBottomSheet(
                totalUnits = totalUnits,
                facilitiesList= facilitiesList,
                clearFacilitiesSelected = { clearFacilitiesSelected() },
                addToFilter = { facility, callback -> addToFilter(facility, callback) },
                removeFromFilter = { facility, callback -> removeFromFilter(facility, callback) },
                viewModel = viewModel,
                isByDistance = facilitiesList.firstOrNull { it.isSelected == true }?.isSelected ?: false,
                dismissBottomSheet = { total -> dismissBottomSheet(total) }
            )
            // A new sheet is built on every click, and the reference is replaced each time.
            filterBottomSheet?.show(parentFragmentManager, "FacilitiesBottomSheetTag")
        }


        binding.etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Sends the tag each time the field gains focus.
                viewModel.sengTagShowUnitSearchResult()
            }
        }
        EditTextUtils.disableEmojiInEditText(binding.etSearch)
        // onTextChanged runs before afterTextChanged, so the search view model is seeded on the
        // first character before the first filterText call of a search.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit sends the tag and filters, including the edit that empties the field.
                viewModelSearch.sendTagPointOfCareSearch(s.toString())
                viewModelSearch.filterText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field ends the search. It restores the full-list title and the
                // highlight, hides the no-content view and the keyboard, and fetches the list
                // again, because pointOfCareList now holds search results.
                if ((s?.length ?: 0) < 1) {
                    binding.mainPointOfCareListTitle.text =
                        getString(R.string.list_point_of_care)
                    binding.hasHighlight = true
                    isSearch = false
                    binding.fetchListNoContent.llSearchNoContent.visibility = View.GONE
                    binding.pointOfCareSize.visibility = View.VISIBLE

                    hideKeyboard(binding.etSearch)

                    viewModel.getPointsOfCare(regional)
                } else {
                    binding.mainPointOfCareListTitle.text =
                        getString(R.string.results)
                    binding.hasHighlight = false
                    // True only on the step from empty to non-empty text, so later keystrokes
                    // filter the snapshot taken here instead of the results already narrowed by
                    // the search.
                    val startingSearch = !isSearch
                    isSearch = true

                    if (startingSearch) {
                        // Copies are handed over, so viewModelSearch holds its own collections
                        // while pointOfCareList is later replaced with the results.
                        val pointsOfCare = PointsOfCare()
                        val pointsOfCareImages = DownloadingThumbnails()
                        pointsOfCare.addAll(pointOfCareList)
                        pointsOfCareImages.addAll(pointOfCareImageList)
                        viewModelSearch.init(
                            pointsOfCare = pointsOfCare,
                            images = pointsOfCareImages,
                        )
                    }
                }
            }
        })
    }

    /**
     * Called with the unit total when the sheet closes. The highlighted style needs both a
     * positive total and at least one selection; for example, a total of 0 with two selections
     * falls back to the neutral style.
     */
    internal fun dismissBottomSheet(total: Int) {
        if (total > 0 && facilitiesSelected.isNotEmpty()){
            binding.tvFilter.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.ivFilter.setImageResource(R.drawable.ic_filter_color)
        } else {
            binding.tvFilter.setTextColor(ContextCompat.getColor(requireContext(), R.color.neutralSecondary))
            binding.ivFilter.setImageResource(R.drawable.ic_filter_icon_points)
        }
    }

    /**
     * Clears only the local selection; the sheet's lambda wires this up, and no new filtering
     * happens here.
     */
    internal fun clearFacilitiesSelected() {
        facilitiesSelected.clear()
    }

    /**
     * Returns the filtered count through the callback so the sheet can show it. An empty name
     * first clears every selection and refreshes distances, so the filter then runs with no
     * facilities.
     */
    internal fun addToFilter(facility: String, callback: (Int) -> Unit) {
        facilitiesSelected.add(facility)
        if (facility.isEmpty()) {
            facilitiesSelected.clear()
            viewModel.updatePointsOfCareDistance(mLastLocation)
        }
        val totalUnitsFiltered = viewModel.filterByFacilities(facilitiesSelected, mLastLocation)
        callback(totalUnitsFiltered)
    }

    /**
     * Removes every copy of the name, since addToFilter can add the same name more than once, and
     * then filters again and reports the new count.
     */
    internal fun removeFromFilter(facility: String, callback: (Int) -> Unit) {
        facilitiesSelected.removeAll { it == facility }
        val totalUnitsFiltered = viewModel.filterByFacilities(facilitiesSelected, mLastLocation)
        callback(totalUnitsFiltered)
    }

    private fun setupVisibilityButton() {
        // This local value is the whole regional object and shadows the field; the fetch below
        // passes this.regional, which holds only the initials.
        val regional = LoginUtils.getRegional(sharedPref)
        // Only these three initials have a chat-button flag; any other regional gets no flag, and
        // the fab's visibility is left unchanged.
        val liveData = when (regional?.state?.initials) {
            "SP" -> remoteConfigViewModel.showUnitsVirtualAssistant
            "PR" -> remoteConfigViewModel.showUnitsVirtualAssistantAmaisPR
            "PE" -> remoteConfigViewModel.showUnitsVirtualAssistantAmaisPE
            else -> null
        }

        // The combined source emits the flag and the title as a pair. The title is set only when
        // the flag is true, and the fab is hidden otherwise.
        liveData?.let {
            combine(it, remoteConfigViewModel.virtualAssistantUnitTitle)
                .observe(viewLifecycleOwner) { (isToShow, buttonTitle) ->
                    if (pointOfCareList.isEmpty()) {
                        // The list is requested only while empty, so later flag or title
                        // emissions do not refetch.
                        viewModel.getPointsOfCare(regional = this.regional)
                    }
                    if (isToShow) {
                        binding.fab.text = buttonTitle
                    }
                    binding.fab.visibility = if (isToShow) View.VISIBLE else View.GONE
                }
        } ?: run {
            // Without a flag source, the list is still fetched once while it is empty, so every
            // regional gets its data.
            if (pointOfCareList.isEmpty()) {
                viewModel.getPointsOfCare(regional = this.regional)
            }
        }
    }

    private fun setObservers() {
        // This call also makes the first list request, so it must run before the list observer
        // below can receive data.
        setupVisibilityButton()
        viewModel.pointsOfCareObservable.observe(
            viewLifecycleOwner,
            { pointsOfCareList ->
                pointsOfCareList?.let {
                    // Verifica se existe uma unidade marcada como destaque
                    // ou se existe localização para buscar a unidade mais próxima

                    val unit =
                        if (viewModel.hasUserLocation && pointsOfCareList.isNotEmpty()) {
                            // With a location and a non-empty list, the first unit in the list is
                            // highlighted as it arrives.
                            pointsOfCareList.firstOrNull()
                        } else {
                            // With no location, the highlight is the featured unit with the
                            // smallest name; for featured units Beta and Alpha, Alpha is picked.
                            // If no unit is featured, there is no highlight.
                            pointsOfCareList.filter { pointOfCare -> pointOfCare.featured == true }
                                .sortedBy { pointOfCare -> pointOfCare.name }.firstOrNull()
                        }

                    highlightPointOfCare = unit

                    // Drives the data-bound highlight section; it is set before the card is
                    // filled.
                    binding.hasHighlight = highlightPointOfCare != null

                    highlightPointOfCare?.let { highlightPointOfCare ->
                        setupHighlightPointOfCare(
                            highlightPointOfCare
                        )
                    }
                    // Runs after highlightPointOfCare is set, because the list filtering there
                    // depends on it.
                    configurePointOfCareList(pointsOfCareList)
                }
            })

        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                // Each state maps to a pair of the two flags; only ERROR also replaces the content
                // with the error view.
                FetchState.ERROR -> {
                    _isLoading = false
                    _isLastPage = false
                    showError()
                }
                FetchState.LOADING -> {
                    _isLoading = true
                    _isLastPage = false
                }
                FetchState.FINISHED -> {
                    _isLoading = false
                    _isLastPage = true
                }
                else -> {
                    _isLoading = false
                    _isLastPage = false
                }
            }
        }
        // Shows or hides the base fragment's loading indicator.
        viewModel.showProgress.observe(viewLifecycleOwner, Observer { show ->
            if (show) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        // Shows a separate overlay while the chat URL is being fetched.
        viewModel.showChatLoading.observe(viewLifecycleOwner, Observer { show ->
            if (show) {
                binding.loadingOverlay.visibility = View.VISIBLE
            } else {
                binding.loadingOverlay.visibility = View.GONE
            }
        })

        // launchWhenStarted collects only while the view is at least STARTED. The latest
        // emission replaces facilitiesList.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.facilities.collectLatest { facilitiesList ->
                this@PointsOfCareFragment.facilitiesList = facilitiesList
            }
        }

        viewModelSearch.getPointsOfCareObservable().observe(
            viewLifecycleOwner,
            { pointsOfCareList ->
                if (isSearch && pointsOfCareList != null) {
                    this.pointOfCareList.clear()
                    this.pointOfCareList.addAll(pointsOfCareList)
                    adapter?.notifyDataSetChanged()
                    // Uses a plural resource, so the wording follows the result count.
                    binding.pointOfCareSize.text =
                        resources
                            .getQuantityString(
                                R.plurals.unit_search_counter,
                                pointsOfCareList.size,
                                pointsOfCareList.size
                            )
                            .getSpannableDescription(requireContext())
                    if (pointsOfCareList.isEmpty()) {
                        // Verifica se está com algum texto na busca antes de alterar para tela de empty.
                        if(!binding.etSearch.text.isNullOrEmpty()) {
                            binding.fetchListNoContent.llSearchNoContent.visibility = View.VISIBLE
                            binding.pointOfCareSize.visibility = View.GONE
                            // The empty state has two versions: one when viewModelSearch reports
                            // an active filter, with the not-found image and the title hidden, and
                            // one inviting the user to search for a unit.
                            if (viewModelSearch.filterActive()) {
                                binding.fetchListNoContent.ivSearchNoContent.setImageDrawable(
                                    context?.let { context ->
                                        ContextCompat.getDrawable(context, R.drawable.ic_not_found)
                                    })
                                binding.mainPointOfCareListTitle.visibility = View.GONE
                                binding.fetchListNoContent.setErrorTitle(
                                    getString(R.string.search_unit_empty_title)
                                )
                                binding.fetchListNoContent.setErrorMessage(
                                    getString(
                                        R.string.search_unit_empty_msg
                                    )
                                )
                            } else {
                                binding.fetchListNoContent.ivSearchNoContent.setImageDrawable(
                                    context?.let { context ->
                                        ContextCompat.getDrawable(context, R.drawable.ic_search_unit)
                                    })

                                binding.fetchListNoContent.setErrorTitle(
                                    getString(R.string.search_unit_find_unit_title)
                                )
                                binding.fetchListNoContent.setErrorMessage(
                                    getString(
                                        R.string.search_unit_find_unit_msg
                                    )
                                )
                            }
                        }
                    }
                }
            })

        // Replaces the images in place for both the full list and the search list, since the
        // adapter reads the same list.
        viewModelSearch.pointsOfCareImageObservable.observe(viewLifecycleOwner) { imagesList ->
            pointOfCareImageList.clear()
            pointOfCareImageList.addAll(imagesList)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A null list is ignored and leaves the grid as it was.
     */
    private fun configurePointOfCareList(pointsOfCareList: List<PointOfCare>?) {
        if (pointsOfCareList != null) {
            // Removendo o item de destaque da lista principal para ele não aparecer duplicado
            val pointOfCareFiltered =
                pointsOfCareList.filter { pointOfCare ->
                    pointOfCare.id != highlightPointOfCare?.id
                }
            // The count excludes the highlight: 10 units with one highlighted show 9.
            binding.pointOfCareSize.text =
                getString(R.string.point_of_care_size, pointOfCareFiltered.size)
                    .getSpannableDescription(requireContext())
            pointOfCareList.clear()
            pointOfCareList.addAll(pointOfCareFiltered)
            adapter?.notifyDataSetChanged()

            // A unit id stored in the companion opens that unit's detail as soon as it appears in
            // the list.
            if (unitCareId != 0) {
                selectPointOfCareUnit(pointOfCareFiltered, unitCareId)
            }
        }
    }

    /**
     * Refreshes only the rows whose id matches a downloaded thumbnail.
     */
    private fun loadImagesList(images: List<DownloadingThumbnail>) {
        // Apenas recarregando os itens modificados
        images.forEach { pair ->
            adapter?.let { adapter ->
                val index = pointOfCareList.indexOfFirst { pointOfCare -> pointOfCare.id == pair.id }
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun initView() {
        // Without a context, the status bar, fab and adapter are skipped, and the RecyclerView
        // gets a null adapter.
        context?.let {
            setStatusBarDefaultColor(it)
            extendButton()
            adapter = PointsOfCareAdapter(
                pointsOfCareList = pointOfCareList,
                images = pointOfCareImageList,
                context = it,
                firebaseRepository = firebaseRepository,
                listener = this
            )
        }
        binding.rvPointsOfCare.adapter = adapter
        // Two columns; the adapter reads pointOfCareList and pointOfCareImageList directly.
        binding.rvPointsOfCare.layoutManager = GridLayoutManager(this.context, 2)
        // Delays the shared-element return transition until the grid is laid out.
        waitForTransition(binding.rvPointsOfCare)

        checkReview(sharedPref)

        // The fab is compact while the page is scrolled and extended again only at the very top
        // (scrollY 0). The isExtended checks avoid repeating the animation on every scroll step.
        binding.scrollParentView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > 0) {
                    if (binding.fab.isExtended)
                        shrinkButton()
                }
                if (scrollY == 0) {
                    if (!binding.fab.isExtended)
                        extendButton()
                }
            })

        binding.fab.setOnClickListener {
            viewModel.sengTagUnitChatClick()
            // The result comes back through chatBotUrl, which is observed below.
            viewModel.getCharUrl()
        }

        // Results are acted on only while the view is RESUMED, so a result that arrives at any
        // other state opens no chat and shows no dialog.
        viewModel.chatBotUrl.observe(viewLifecycleOwner) { openChatUrlState ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (openChatUrlState) {
                    is OpenChatUrlState.OpenChatUrlSuccess -> {
                        chatBotUrl = openChatUrlState.urlChat
                        // The URL is also stored in the shared helper, where other screens can
                        // read it.
                        NewScheduleBottomSheetHelper.chatBotUrl = openChatUrlState.urlChat
                        openChatClicked()
                    }

                    is OpenChatUrlState.OpenChatUrlNoInternet -> {
                        // Both failure dialogs retry by asking for the URL again, which sends a
                        // new result to this same observer.
                        DialogUtils.showCustomModalDialog(
                            requireContext(),
                            R.drawable.ic_error_modal_notification,
                            description = getString(R.string.no_internet_message),
                            button = getString(R.string.try_again),
                            buttonAction = { viewModel.getCharUrl() }
                        )
                    }

                    is OpenChatUrlState.OpenChatUrlError -> {
                        DialogUtils.showCustomModalDialog(
                            requireContext(),
                            R.drawable.ic_error_modal_notification,
                            description = getString(R.string.something_went_wrong),
                            button = getString(R.string.try_again),
                            buttonAction = { viewModel.getCharUrl() }
                        )
                    }
                }
            }
        }

        viewModel.expiredToken.observe(viewLifecycleOwner) { isExpired ->
            if (isExpired) {
                // Only a true value navigates; navigateToLogin sets the flag back to false.
                navigateToLogin()
            }
        }
    }

    private fun navigateToLogin() {
        val viewCredentials = SensediaUtils.getCredentials(sharedPref)
        // The builder receives credentials, feature toggles and this fragment as listener.
        // Navigation to the login graph happens right after build.
        TelvetraLogin.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = viewCredentials.clientId.toString(),
            authorization = viewCredentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance()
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
            .setShowBackButton(true)
            .build().also {
                findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
            }
        // Resets the flag so the observer does not send the user to login again when it is next
        // delivered.
        viewModel.expiredToken.value = false
    }

    private fun shrinkButton() {
        binding.fab.shrink()
        // Compact mode keeps the icon at the start with no padding; extendButton restores 32 px
        // padding next to the text.
        binding.fab.iconGravity = MaterialButton.ICON_GRAVITY_START
        binding.fab.iconPadding = 0
    }

    private fun extendButton() {
        binding.fab.extend()
        binding.fab.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        binding.fab.iconPadding = 32
    }

    private fun openChatClicked() {
        // Fills the chatbot string resource with the stored URL and a fixed text, then appends a
        // fixed search parameter.
        val webUrl = getString(R.string.chatbot_url, chatBotUrl, "3.14.0") + "&search=Unidades"
        val args = OpenChatFragment.createArguments(webUrl)
        // Uses navigateSafe, so the navigation goes through the shared extension.
        navigateSafe(R.id.action_pointsOfCareFragment_to_webViewChatbot, args)
    }

    private fun getUserLocation() {
        if (checkPermissions()) {
            getLastLocation()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Shows an explanation dialog first; its right button leads to a second dialog before the
     * system prompt.
     */
    private fun requestLocationPermission() {
        DialogUtils.showLocationPermission(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    requestPermissions()
                }
            })
    }

    /**
     * With no activity, the comparison is null against GRANTED, which is false, so the permission
     * counts as missing.
     */
    private fun checkPermissions() = activity?.let {
        ActivityCompat.checkSelfPermission(
            it,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
    } == PackageManager.PERMISSION_GRANTED

    /**
     * This no-argument method is the fragment's own two-step dialog; the system request is the
     * Fragment overload with an array and a code, called in onSimpleBtnClick.
     */
    private fun requestPermissions() {
        DialogUtils.permissionLocation(
            requireContext(),
            requireContext().getString(R.string.point_of_care_location_permission),
            this
        )
    }

    override fun onSimpleBtnClick() {
        // The result comes back in onRequestPermissionsResult with this same request code.
        requestPermissions(
            arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_PERMISSIONS_REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Check if the user allows permission
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array, for example after a cancelled request, is treated as a
            // denial, and no location is read.
            if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                getLastLocation()
            }
        }
    }

    /**
     * The lint warning is suppressed because every call is made after checkPermissions or after
     * the grant.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        // A failed task or a null last location leaves mLastLocation unchanged, and no distances
        // are computed.
        mFusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                task.result?.let {
                    mLastLocation = it
                    // The view model receives the fragment and the location to compute distances;
                    // this can lead to a new list emission and a new highlight.
                    viewModel.setPointsOfCareDistance(this, it)
                }
            }

        }
    }

    /**
     * A null unit hides both the title and the highlight card.
     */
    private fun setupHighlightPointOfCare(pointOfCare: PointOfCare?) {
        if (pointOfCare != null) {
            binding.mainPointOfCareListTitle.visibility = View.VISIBLE
            binding.highlight.visibility = View.VISIBLE

            // The title says nearest unit when a location exists, and highlighted unit otherwise,
            // matching how the highlight was chosen.
            binding.titleHighlight =
                if (viewModel.hasUserLocation) {
                    getString(R.string.next_point_of_care)
                } else {
                    getString(R.string.highlighted_point_of_care)
                }

            binding.title = pointOfCare.name
            binding.address = pointOfCare.address?.getFormatAddress()
            // Rounds to one decimal using the default locale: 3.27 becomes 3.3km, or 3,3km under a
            // comma locale. hasDistance decides whether it is shown.
            val stringFormat = String.format("%.1f", pointOfCare.address?.distance)
            binding.pointDistance = "${stringFormat}km"
            binding.hasDistance = pointOfCare.address?.distance != null
            // The transition name ends with the suffix, so it differs from the names used by the
            // grid cards.
            val transitionName = "${pointOfCare.name}$TRANSITION_NAME_SUFFIX"
            binding.imgMainPointOfCare.transitionName = transitionName
            binding.highlight.setOnClickListener {
                viewModel.sengTagUnitCardNearbyClick()
                highlightClickListener(pointOfCare, transitionName)
            }

            // Loads the original-size thumbnail, with a placeholder while it loads or when no URL
            // is set.
            Glide.with(requireContext())
                .load(pointOfCare.thumbnail?.originalUrl)
                .placeholder(R.drawable.border_image_background)
                .into(binding.imgMainPointOfCare)

        } else {
            binding.mainPointOfCareListTitle.visibility = View.GONE
            binding.highlight.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun highlightClickListener(pointOfCare: PointOfCare, transitionName: String) {
        // The last matching thumbnail wins
        var imgUrl = ""
        // If no thumbnail matches, or the match has a null thumbnail, the URL stays empty.
        pointOfCareImageList.forEach { findImage ->
            if (pointOfCare.id == findImage.id) {
                imgUrl = findImage.thumbnail ?: ""
            }
        }

        selectPointOfCare(
            pointOfCare = pointOfCare,
            imageView = binding.imgMainPointOfCare,
            transitionName = transitionName,
            thumbnailUrl = imgUrl
        )
    }

    /**
     * Passes copies of the current list and images to the search screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun searchPointOfCare() {
        val pointsOfCare = PointsOfCare()
        val pointsOfCareImages = DownloadingThumbnails()
        pointsOfCare.addAll(pointOfCareList)
        pointsOfCareImages.addAll(pointOfCareImageList)
        val action =
            PointsOfCareFragmentDirections.actionPointsOfCareFragmentToPointOfCareSearchFragment(
                pointsOfCare,
                pointsOfCareImages
            )
        navigateSafe(action)
    }

    /**
     * Called both by the adapter for grid cards and by the highlight card. The detail screen must
     * use the same transitionName for the shared image animation to match.
     */
    override fun selectPointOfCare(
        pointOfCare: PointOfCare,
        imageView: ImageView,
        transitionName: String,
        thumbnailUrl: String
    ) {
        viewModel.sengTagUnitCardClick()
        val args =
            PointOfCareDetailFragment.createArguments(pointOfCare, transitionName, thumbnailUrl)
        val extras = FragmentNavigatorExtras(
            imageView to transitionName
        )
        navigateSafe(
            R.id.action_pointsOfCareFragment_to_pointOfCareDetailFragment,
            args,
            null,
            extras
        )
    }

    /**
     * Navigates only when the id is found; otherwise unitCareId stays set and is tried again on
     * the next list emission.
     */
    private fun selectPointOfCareUnit(
        pointsOfCareList: List<PointOfCare>,
        idToFind: Int
    ) {
        val unit = pointsOfCareList.find { it.id == idToFind }

        if (unit != null) {
            val imgUrl = unit.thumbnail?.originalUrl.toString()
            val transitionName = unit.name.toString()

            val args =
                PointOfCareDetailFragment.createArguments(unit, transitionName, imgUrl, unitCareId)
            navigateSafe(R.id.action_pointsOfCareFragment_to_pointOfCareDetailFragment, args, null)
            // Resetting the id stops later list emissions from opening the detail again.
            unitCareId = 0
        }
    }

    /**
     * Called with no arguments here, so the error view is set up only from the fetch-error
     * message. The toolbar and content are hidden until the retry button is pressed.
     */
    private fun showError(status: Status? = null, error: Throwable? = null) {
        binding.toolbar.visibility = View.GONE
        binding.scrollParentView.visibility = View.GONE
        binding.errorView.visibility = View.VISIBLE
        binding.errorView.configureByThrowable(
            status,
            error,
            "",
            requireContext().getString(R.string.error_fetch_message)
        )
        binding.errorView.setOnActionButtonClick(object : GenericErrorView.ActionListener {
            override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                binding.toolbar.visibility = View.VISIBLE
                binding.scrollParentView.visibility = View.VISIBLE
                // Retry shows the content again, fetches the list for the stored regional and
                // hides the error view.
                viewModel.getPointsOfCare(regional = regional)
                hideError()
            }
        })
    }

    private fun hideError() {
        binding.errorView.visibility = View.GONE
    }

    companion object {
        /**
         * Appended to the unit name to build the highlight image's transition name.
         */
        const val TRANSITION_NAME_SUFFIX = "highlight"
        /**
         * Matched in onRequestPermissionsResult to pick out this screen's location request.
         */
        const val REQUEST_PERMISSIONS_REQUEST_CODE = 34
        /**
         * Shared across every instance of this fragment; it is set from outside through
         * setPointOfCareId, and 0 means no unit is waiting to open.
         */
        var unitCareId = 0

        fun setPointOfCareId(unitId: Int) {
            unitCareId = unitId
        }
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is hidden in both onStop and onPause, so it is closed whenever the screen
        // leaves the foreground.
        hideKeyboard(binding.etSearch)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(binding.etSearch)
    }
}
