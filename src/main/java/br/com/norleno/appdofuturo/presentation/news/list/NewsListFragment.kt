/*
 * Shows a paged list of news cards, first filtered by the state initials of the user's regional
 * brand and refetched without a filter when that regional query comes back empty. Each page the
 * view model delivers is appended to newsList, and thumbnails are merged into newsImageList. Both
 * lists are handed by reference to the adapter, so they are changed in place and then followed by
 * a notify call. FetchState updates set two flags that gate the scroll listener's next-page
 * requests. A card click sends an analytics event, then navigates to the detail screen with a
 * shared-element image.
 */
package br.com.norleno.appdofuturo.presentation.news.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.domain.FetchState
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentNewsListBinding
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.News
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailFragment
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.api.Status
import br.com.norleno.core.components.GenericErrorView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.extensions.waitForTransition
import br.com.norleno.core.model.RegionalBrands
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NewsListFragment : Hilt_NewsListFragment(), NewsListAdapter.NewsCardClickListener {

    @Inject
    lateinit var sharedPref: SharedPref

    private lateinit var binding: FragmentNewsListBinding
    /**
     * Read from SharedPref in onViewCreated; its state initials become the query filter.
     */
    private var regionalBrand: RegionalBrands? = null
    /**
     * Filter passed to every getNewsCards call; null requests news without a regional filter.
     */
    private var stateInitials: String? = null

    private val viewModel: NewsListViewModel by viewModels()
    /**
     * Kept on the fragment instance rather than the view, so it survives view recreation and only
     * ever grows by appending pages.
     */
    private val newsList: ArrayList<News> = ArrayList()
    /**
     * Records that the regional query returned nothing, so a recreated view does not restore the
     * regional filter in onViewCreated.
     */
    private var emptyNewsByRegional: Boolean = false
    private val newsImageList: ArrayList<DownloadingThumbnail> = ArrayList()
    private var adapter: NewsListAdapter? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    /**
     * Read by the scroll listener and written only by the state observer; together with
     * _isLastPage it blocks duplicate or useless page requests.
     */
    var _isLoading: Boolean = false
    var _isLastPage: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentNewsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initRecyclerView()
        regionalBrand = LoginUtils.getRegional(sharedPref)
        // Keeps stateInitials null once the regional query has proved empty; otherwise takes the
        // initials, which may themselves be null.
        if (!emptyNewsByRegional) regionalBrand?.let { stateInitials = it.state?.initials }
        setObservers()
        // Requests the next page from the view model's cursor; the view model ignores the call
        // while a request is in flight.
        viewModel.getNewsCards(stateInitials)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches every observer registered in setObservers so nothing touches the binding after
        // the view is gone.
        viewModel.newsListObservable.removeObservers(viewLifecycleOwner)
        viewModel.newsListImagesObservable.removeObservers(viewLifecycleOwner)
        viewModel.emptyNewsByRegionalObservable.removeObservers(viewLifecycleOwner)
        viewModel.state.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
        destinationListener?.let {
            // The listener captures binding, so it must be removed together with the view it
            // updates.
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(
            binding.toolbar,
            navController
        )
        // Replaces the toolbar's navigation icon with the white back arrow on each destination
        // change.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let { ctx ->
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                    ctx,
                    R.drawable.ic_arrow_back_white
                )
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)

        if (context != null) {
            setStatusBarColor()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())

        binding.rvNewsList.layoutManager = layoutManager
        adapter = NewsListAdapter(
            requireContext(),
            newsList,
            newsImageList,
            this@NewsListFragment,
            false
        )
        binding.rvNewsList.adapter = adapter
        waitForTransition(binding.rvNewsList)
        binding.rvNewsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Requests the next page once the end of the list becomes visible
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Fires once the last item is on screen: with 5 children, first visible position
                // 20 and 25 items, 5 + 20 >= 25 triggers a load. The >= 0 check skips the -1 that
                // is returned when nothing is laid out.
                if (!_isLoading && !_isLastPage &&
                    visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0
                ) {
                    viewModel.getNewsCards(stateInitials)
                }
            }
        })

    }

    private fun setObservers() {
        viewModel.newsListObservable.observe(viewLifecycleOwner) {
            // A new observer is given the latest page when it starts. Deliveries before RESUMED
            // are ignored, so a recreated view does not append the same page twice to the retained
            // list.
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@observe
            }
            it?.let {
                // Measured before addAll, so the slide-up animation plays only for the first page.
                val isInitialLoad =
                    newsList.isEmpty()
                newsList.addAll(it)
                adapter?.notifyDataSetChanged()
                if (isInitialLoad) {
                    val animation: Animation = AnimationUtils.loadAnimation(
                        requireContext(), R.anim.slide_up
                    )
                    binding.rvNewsList.startAnimation(animation)
                }
            }
        }

        viewModel.newsListImagesObservable.observe(viewLifecycleOwner) {

            // The view model posts a growing list for each page, so already-held thumbnails (by
            // equals) are filtered out before merging.
            it?.let { list -> newsImageList.addAll(list.filterNot { t -> t in newsImageList }) }

            it?.forEach {
                // Matches cards by title and refreshes only the first card with that title.
                newsList.firstOrNull { news -> news.title == it.title }?.let { news ->
                    adapter?.notifyItemChanged(
                        newsList.indexOf(
                            news
                        )
                    )
                }
            }
        }

        viewModel.emptyNewsByRegionalObservable.observe(viewLifecycleOwner) {
            // Reacts only to the change to true. It clears the filter and refetches unfiltered;
            // the view model's cursor is still unset, so the fetch starts from the first page.
            if (it && it != emptyNewsByRegional) {
                stateInitials = null
                viewModel.getNewsCards(stateInitials)
            }
            emptyNewsByRegional = it
        }

        // Maps fetch state to the paging gates: only LOADING blocks requests by loading, and only
        // FINISHED marks the last page.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                FetchState.IDLE -> {
                    _isLoading = false
                    _isLastPage = false
                }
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
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * Both arguments default to null, so the view is configured with the generic fetch-error
     * message. Retry repeats the same page because a failed request leaves the view model's cursor
     * unchanged.
     */
    private fun showError(status: Status? = null, error: Throwable? = null) {
        with(binding.errorView) {
            visibility = View.VISIBLE
            configureByThrowable(
                status,
                error,
                "",
                requireContext().getString(R.string.error_fetch_message),
            )
            setOnActionButtonClick(object : GenericErrorView.ActionListener {
                override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                    viewModel.getNewsCards(stateInitials)
                    hideError()
                }
            })
        }
    }

    private fun hideError() {
        binding.errorView.visibility = View.GONE
    }

    override fun onNewsCardClicked(
        news: News,
        imageView: ImageView,
        transitionName: String,
        thumbnailUrl: String,
    ) {
        // The title is tracked before navigating.
        viewModel.sendTagCardNewsClick(news.title)
        val bundle =
            NewsDetailFragment.createArguments(
                news,
                transitionName,
                thumbnailUrl
            )
        // Pairs the clicked image with the transition name that is also passed in the arguments,
        // so the detail screen can claim the same shared element.
        val extras = FragmentNavigatorExtras(imageView to transitionName)
        navigateSafe(
            R.id.action_newsListFragment_to_newsDetailFragment,
            bundle,
            null,
            extras
        )
    }
}
