/*
 * Builds the home screen and routes the user onward from it. When the view is created it wires the
 * observers and asks the view model for the home sections and the notification status. It then
 * handles a pending push, a pending deep link and, for a customer with a client id, a delayed
 * fraud-consent step. Each section becomes a title plus a horizontal or vertical list. Taps on
 * menus and cards, deep links and pushes all end in the base class's navigation helpers. LiveData
 * used as one-shot signals is consumed or reset after use, so a new view does not repeat it.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentNewHomeBinding
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.domain.HomeSection
import br.com.norleno.appdofuturo.domain.ItemLinkEnum
import br.com.norleno.appdofuturo.domain.ItemMetadata
import br.com.norleno.appdofuturo.domain.SectionTypeEnum
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel
import br.com.norleno.appdofuturo.presentation.homeV2.adapter.CarouselImageBgAdapter
import br.com.norleno.appdofuturo.presentation.homeV2.adapter.ListMenuAdapter
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailFragment
import br.com.norleno.appdofuturo.pushNotifications.PushData
import br.com.norleno.appdofuturo.pushNotifications.PushTypeEnum
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.LoginStorage
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.response.IdentityUser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The home: the sections of GET /home (menus and cards), the profile and notification buttons,
 * and the routing of a push, a deep link or a card tap (BaseHomeFragment.onComponentClicked).
 */
@AndroidEntryPoint
class NewHomeFragment : Hilt_NewHomeFragment(), LoginListerner,
    ListMenuAdapter.MenuListListener, CarouselImageBgAdapter.CarouselImageBgListener {

    @Inject
    lateinit var sharedPref: SharedPref

    @Inject
    lateinit var loginDataStore: LoginStorage

    /**
     * Activity-scoped, so the map that HealthMapStateCollector sets here is held by the same
     * instance other fragments of the activity get.
     */
    val lifeUpViewModel: LifeUpViewModel by activityViewModels()

    private var _binding: FragmentNewHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it elsewhere throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivProfile.setOnClickListener { startProfile(sharedPref) }
        binding.ivNotification.setOnClickListener { openNotificationList(sharedPref) }
        // The observers are wired before the loads start, so their results land on this view.
        configureObservables()
        viewModel.getHomeComponents()
        viewModel.getNotificationStatus()
        // The fraud-consent step starts only for a non-empty client id. It runs in the view's
        // lifecycle scope, so leaving the view cancels the pending delay.
        LoginUtils.getClientId(sharedPref).takeIf { it.isNotEmpty() }?.let { customerId ->
            viewLifecycleOwner.lifecycleScope.launch { postConsentFraudAfterDelay(customerId) }
        }
        // When no push data comes back, nothing is opened.
        getNotificationExtras { pushData -> pushData?.let { openPush(it) } }
        deepLink?.takeIf { it.isNotEmpty() }?.let {
            // Cleared before opening, so a later view of the home does not open the same link
            // again.
            deepLink = null
            openDeepLink(Uri.parse(it))
        }
    }

    private fun configureObservables() {
        viewModel.homeSectionsObservable.observe(viewLifecycleOwner) { showSections(it) }
        // Compared with true because the value may be null; null and false both hide the error
        // view.
        viewModel.homeErrorObservable.observe(viewLifecycleOwner) { error ->
            binding.errorView.visibility = if (error == true) View.VISIBLE else View.GONE
        }
        viewModel.showLoading.observe(viewLifecycleOwner) { if (it) showLoading() else hideLoading() }
        viewModel.hasUnreadNotificationObservable.observe(viewLifecycleOwner) {
            binding.ivNotificationBadge.visibility = if (it) View.VISIBLE else View.GONE
        }
        // getContentIfNotHandled hands out the news only once, so re-observing the event on a
        // recreated view does not navigate again.
        viewModel.newsObservable.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { news ->
                findNavController().navigate(
                    R.id.newsDetailFragment,
                    NewsDetailFragment.createArguments(news, "", news.thumbnail?.imagePath.orEmpty())
                )
            }
        }
        viewModel.deadFeatureLoginObservable.observe(viewLifecycleOwner) { event ->
            if (event.hasBeenHandled) return@observe
            // peekContent reads without consuming. A null content opens the login module directly.
            if (event.peekContent() == null) {
                // Called only to mark the event handled; its result is ignored.
                event.getContentIfNotHandled()
                openLoginModule(sharedPref, this)
            } else {
                // A content without a feature is consumed but shows no dialog.
                event.getContentIfNotHandled()?.feature?.let {
                    DialogUtils.showDialogFeatureOffline(
                        requireContext(), it.actions, LoginFeatureOfflineListener(this)
                    )
                }
            }
        }
        viewModel.openWebViewUrlObservable.observe(viewLifecycleOwner) { url ->
            url?.let {
                openDigitalScheduleWebView(it)
                // Reset after opening, so the stored url does not reopen the web view when
                // observation restarts on a new view.
                viewModel.openWebViewUrlObservable.postValue(null)
            }
        }
        viewModel.openBrowserUrlObservable.observe(viewLifecycleOwner) { url ->
            url?.let {
                openBrowser(it, isInAppBrowser(sharedPref))
                // The same one-shot reset as the web-view url.
                viewModel.openBrowserUrlObservable.postValue(null)
            }
        }
        // Collection lasts as long as the view and ends with it.
        viewLifecycleOwner.lifecycleScope.launch { collectHealthMapState() }
    }

    /** One title and one list per section, the list's form by the section type. */
    private fun showSections(sections: List<HomeSection>) {
        val container = binding.llSections
        // Every call rebuilds all sections from scratch.
        container.removeAllViews()
        // A section with null or empty items adds nothing, not even its title.
        sections.filter { !it.items.isNullOrEmpty() }.forEach { section ->
            section.title?.takeIf { it.isNotBlank() }?.let { title ->
                container.addView(TextView(requireContext()).apply { text = title })
            }
            val items = section.items.orEmpty()
            val list = RecyclerView(requireContext())
            // LIST_MENU and CARD_ICON give a horizontal menu and LIST_VERTICAL_MENU a vertical
            // one. Any other value parseFrom returns gives a horizontal image carousel.
            when (SectionTypeEnum.parseFrom(section.type)) {
                SectionTypeEnum.LIST_MENU, SectionTypeEnum.CARD_ICON -> {
                    list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    list.adapter = ListMenuAdapter(items, requireContext(), this)
                }
                SectionTypeEnum.LIST_VERTICAL_MENU -> {
                    list.layoutManager = LinearLayoutManager(requireContext())
                    list.adapter = ListMenuAdapter(items, requireContext(), this, isVerticalMenu = true)
                }
                else -> {
                    list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    list.adapter = CarouselImageBgAdapter(items, requireContext(), this)
                }
            }
            container.addView(list)
        }
    }

    override fun onMenuSelected(item: HomeItem) {
        // Stores the tapped item in the view model before routing, and passes the link's feature
        // as the tag. onPagerSelected does the same for carousel taps.
        viewModel.homeSection = item
        onComponentClicked(item = item, tag = item.link?.feature, sharedPref = sharedPref)
    }

    override fun onPagerSelected(item: HomeItem) {
        viewModel.homeSection = item
        onComponentClicked(item = item, tag = item.link?.feature, sharedPref = sharedPref)
    }

    /** A push opened from the tray: results, preparation instructions or schedules. */
    private fun openPush(pushData: PushData) {
        // Push types other than the ones listed do nothing.
        when (PushTypeEnum.parse(pushData.type)) {
            PushTypeEnum.RESULTS -> openResults(
                false,
                ItemMetadata(
                    medicalRecordId = pushData.data["medicalRecordId"],
                    openDate = pushData.data["openDate"]
                ),
                sharedPref
            )
            PushTypeEnum.PREPARATION_INSTRUCTIONS ->
                navigateToPreparationInstruction(pushData.data["requestId"], sharedPref)
            // Both attendance-confirmation values route to the schedules, as check-in does. A
            // missing requestId becomes an empty string.
            PushTypeEnum.CHECKIN, PushTypeEnum.ATTENDENCE_CONFIRMATION, PushTypeEnum.ATTENDANCE_CONFIRMATION ->
                navigateToSchedules(sharedPref = sharedPref, requestId = pushData.data["requestId"].orEmpty())
            else -> Unit
        }
    }

    /** A deep link names a home feature by its link, in the `feature` parameter or the host. */
    private fun openDeepLink(uri: Uri) {
        // The feature parameter wins over the host. A URI whose host is "a" and whose query has
        // feature=b resolves to "b"; with neither present, parseFrom gets null.
        val feature = uri.getQueryParameter("feature") ?: uri.host
        val type = ItemLinkEnum.parseFrom(feature)
        // An UNKNOWN feature does nothing; any other routes as a tap on an empty HomeItem.
        if (type != ItemLinkEnum.UNKNOWN) {
            onComponentClicked(linkEnum = type, item = HomeItem(), sharedPref = sharedPref)
        }
    }

    override fun onLoginDataSuccess(identityUser: IdentityUser?) {
        // A null user leaves everything unchanged.
        identityUser?.let {
            LoginUtils.login(sharedPref, it)
            // Runs after LoginUtils.login, so the analytics user id is read from the just-stored
            // client id.
            TelvetraAnalytics(requireContext(), sharedPref).setUserId(LoginUtils.getClientId(sharedPref))
            viewModel.subscribeToNotification(sharedPref)
            viewModel.getHomeComponents()
            viewModel.getNotificationStatus()
        }
    }

    override fun onTokenSuccess(identityUser: IdentityUser?) {
        identityUser?.let {
            loginDataStore.selectedUser(it, sharedPref)
            // Stores the selected user first, then follows the same path as a data login.
            onLoginDataSuccess(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /** The deep link the activity received, handled once when the home shows. */
        private var deepLink: String? = null

        /**
         * Overwrites any link that has not yet been handled; the next home view opens it.
         */
        fun setData(data: String) {
            deepLink = data
        }
    }
}
