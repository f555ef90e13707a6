/*
 * Shows the user's appointments in two tabs, confirmed schedules and free-demand ones, by swapping
 * child fragments found by tag and toggling the tab divisors and empty containers. Data arrives
 * through MySchedulesViewModel LiveData. onResume calls getSchedules, the success observers feed
 * configureView and setupViews, and most one-shot observers clear their value by posting null. The
 * companion flags emptyError and schedulesStarted outlive each instance and decide which tab is
 * restored. New-schedule buttons read remote config, which either opens NewScheduleExamBottomSheet
 * or runs default phone or browser actions. The hosting activity must implement
 * TokenExpiredListener, which receives expired-token events.
 */
package br.com.norleno.minhaagenda.tabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.NavHostFragment

import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.extensions.openInAppBrowser
import br.com.norleno.core.listeners.TokenExpiredListener
import br.com.norleno.core.ui.SafeAreaLayout
import br.com.norleno.core.ui.chatBot.OpenChatFragment
import br.com.norleno.core.ui.rescheduleBottomSheet.NewScheduleExamBottomSheet
import br.com.norleno.core.ui.rescheduleBottomSheet.helper.NewScheduleBottomSheetHelper
import br.com.norleno.core.ui.rescheduleBottomSheet.interfaces.NewScheduleExamBottomSheetImpl
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.MenuScheduleAdapter
import br.com.norleno.minhaagenda.common.remoteConfig.RemoteConfigViewModel
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.confirmed.ConfirmedFragment
import br.com.norleno.minhaagenda.confirmed.ScheduleListener
import br.com.norleno.minhaagenda.databinding.FragmentMySchedulesBinding
import br.com.norleno.minhaagenda.demand.OrderDemandFragment
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemandWrapper
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.exceptions.ErrorResponse
import br.com.norleno.minhaagenda.extensions.closeKeyboard
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.removeFragment
import br.com.norleno.minhaagenda.extensions.replaceFragmentTag
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.webview.CustomWebViewActivity

class MySchedulesFragment : BaseFragment(), ConnectionListener, ScheduleListener,
    MenuScheduleAdapter.MenuListListener {

    companion object {
        /**
         * Set true by error or empty-state responses that arrive while resumed, and false by a
         * schedule success. While it is true, setupScheduledTime never shows ConfirmedFragment,
         * even if schedule holds items.
         */
        private var emptyError = false
        /**
         * True once the free-demand tab has been set up. setupViews then keeps that tab after the
         * view is recreated, and the scheduled-tab click uses it to decide whether the order
         * fragment must be removed first.
         */
        private var schedulesStarted: Boolean = false
        /**
         * Tags given to replaceFragmentTag and later looked up with findFragmentByTag in the
         * activity's supportFragmentManager.
         */
        private var ORDER_FRAGMENT_TAG = "OrderDemandFragmentTag"
        private var CONFIRMED_FRAGMENT_TAG = "ConfirmedFragmentTag"
    }

    /**
     * This property is only valid
     * between onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentMySchedulesBinding? = null

    private var tokenExpiredListener: TokenExpiredListener? = null
    /**
     * Fails fast: attaching to an activity that does not implement TokenExpiredListener throws, so
     * the listener is non-null between onAttach and onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TokenExpiredListener) {
            tokenExpiredListener = context
        }
        else{
            throw RuntimeException("A Activity deve implementar TokenExpiredListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        tokenExpiredListener = null
    }

    /**
     * Assigned in initViewModel during onViewCreated. Every use goes through ?., so calls made
     * before that point do nothing.
     */
    var viewModel: MySchedulesViewModel? = null

    /**
     * Confirmed list last taken from viewModel.confirmedScheduleData. It starts empty, so the
     * confirmed tab shows nothing until the first success response.
     */
    private var schedule: MutableList<ScheduleWrapper> = mutableListOf<ScheduleWrapper>()
    private var scheduleFreeDemand: List<ScheduleFreeDemandWrapper> = listOf()

    /**
     * Throws NullPointerException outside onCreateView..onDestroyView. The observers are bound to
     * viewLifecycleOwner, so they stop before _binding is cleared.
     */
    private val binding get() = _binding!!

    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): SafeAreaLayout {
        _binding = FragmentMySchedulesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        initToolbar()
        // Must run before setupObservables and setupListeners, which register on viewModel through
        // ?. and would otherwise do nothing.
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        setupRemoteConfig()
        getContactsPhone()
        setupObservables()
        setupListeners()
        setupViews()
        checkForAnyRestriction()
    }

    /**
     * Exibe os agendamentos confirmados, a menos que a aba de demanda livre
     * já tenha sido aberta ou a flag MySchedulesSettings.isFreeDemand seja true.
     */
    private fun setupViews() {
        // Example: on first open with schedulesStarted false and isFreeDemand null, the confirmed
        // tab is shown. Once the free tab has been opened, schedulesStarted is true and that tab
        // is kept, even when configureView runs after new data arrives.
        if (!schedulesStarted && MySchedulesSettings.isFreeDemand != true) {
            setupScheduledTime()
        } else {
            setupOrderArrival()
        }
    }

    private fun setupListeners() {
        binding.txtScheduledTime.setOnClickListener {
            if (schedulesStarted) {
                // The order fragment was only added when the free tab was active, so it is looked
                // up and removed only in that case.
                requireActivity().supportFragmentManager.findFragmentByTag(ORDER_FRAGMENT_TAG)
                    ?.apply {
                        requireActivity()
                            .supportFragmentManager
                            .beginTransaction()
                            .remove(this)
                            .commit()
                    }
            }
            // Cleared before setupScheduledTime runs, so its else branch does not pop the back
            // stack and refetch when the confirmed list is empty.
            schedulesStarted = false
            setupScheduledTime()
            MySchedulesSettings.isFreeDemand = false

            viewModel?.sendCustomTag("section_scheduled_click")
        }

        binding.txtScheduleOrder.apply {
            setOnClickListener {
                viewModel?.sendCustomTag("section_free_click")
                // Leaves MySchedulesSettings.isFreeDemand untouched. setupOrderArrival sets
                // schedulesStarted to true itself.
                setupOrderArrival()
            }
        }

        // Both empty-state buttons start the same new-schedule flow and differ only in their
        // analytics tag.
        binding.emptyOrderArrival.btExamUnit.setOnClickListener {
            viewModel?.sendCustomTag("free_schedule_unit_click")
            configureScheduleButtonClicked()
        }

        binding.emptyOrderArrival.btHomeProcedures.setOnClickListener {
            viewModel?.sendCustomTag("free_schedule_athome_click")
            configureScheduleButtonClicked()
        }
    }

    /**
     * Load the confirmed schedules.
     * */
    private fun setupScheduledTime() {
        binding.apply {
            // The left divisor marks the confirmed tab as active; setupOrderArrival mirrors this
            // for the right one.
            divisorLeft.visibility = View.VISIBLE
            divisorRight.visibility = View.INVISIBLE
            emptyOrderArrival.emptyContainerOrderArrival.visibility = View.GONE
        }
        // Example: three schedules with emptyError false replace the child with a new
        // ConfirmedFragment. An empty list, or emptyError true, falls to the else branch.
        if (schedule.isNotEmpty() && !emptyError) {
            replaceFragmentTag(
                this,
                ConfirmedFragment.newInstance(schedule, this),
                CONFIRMED_FRAGMENT_TAG
            )
        } else {
            // When coming from the free tab with nothing to show, the back stack is popped and
            // schedules are fetched again. Otherwise the current view is left unchanged.
            if (schedulesStarted) {
                requireActivity().supportFragmentManager.popBackStack()
                onTryAgainClicked()
            }
        }
    }

    /**
     * Load the free schedules
     * */
    private fun setupOrderArrival() {
        // A pending expired-token value is handed to the activity once and then reset to false, so
        // it does not fire again.
        viewModel?.expiredToken?.value?.let {isExpired->
            if (isExpired){
                tokenExpiredListener?.onTokenExpired()
                viewModel?.expiredToken?.value = false
            }
        }
        schedulesStarted = true
        binding.apply {
            divisorLeft.visibility = View.INVISIBLE
            divisorRight.visibility = View.VISIBLE
        }

        // A null setting counts as false here.
        val isFreeDemand = MySchedulesSettings.isFreeDemand == true

        // An empty list only shows the empty container. Any child fragment already placed is not
        // replaced in this branch.
        if (scheduleFreeDemand.isEmpty()) {
            binding.emptyOrderArrival.emptyContainerOrderArrival.visibility = View.VISIBLE
        } else {
            replaceFragmentTag(
                this,
                OrderDemandFragment.newInstance(scheduleFreeDemand, isFreeDemand, this),
                ORDER_FRAGMENT_TAG
            )

            binding.emptyOrderArrival.emptyContainerOrderArrival.visibility = View.GONE
        }
    }

    private fun setupRemoteConfig() {
        // Starts the fetch; the result is delivered to examsVaccineFlag, which is observed in
        // setupObservables.
        remoteConfigViewModel.getExamsVaccineEnable()
    }


    private fun setupObservables() {
        viewModel?.scheduleSuccessReponse?.observe(viewLifecycleOwner, Observer { response ->

            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                response?.let {
                    emptyError = false
                    configureView()
                }
            }

            // Posting null stops the value from being replayed to a new observer. The null
            // emission that follows is skipped by response?.let.
            if (response != null) viewModel?.scheduleSuccessReponse?.postValue(null)
        })

        viewModel?.scheduleFreeDemandSuccessReponse?.observe(viewLifecycleOwner, Observer { response ->

            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                response?.let {
                    scheduleFreeDemand = it

                    setupViews()
                }
            }
            if (response != null) viewModel?.scheduleFreeDemandSuccessReponse?.postValue(null)
        })

        // emptyError is set only while resumed, but showGenericError runs in any state and is
        // given this fragment as its listener.
        viewModel?.scheduleErrorResponse?.observe(
            viewLifecycleOwner,
            Observer { errorResponse:
                                                   ErrorResponse ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    emptyError = true
                }
                showGenericError(
                    errorResponse.errorCode,
                    this
                )
            })

        // An expired session on loading the schedules asks for the login, once per expiry.
        viewModel?.expiredToken?.observe(viewLifecycleOwner, Observer { isExpired ->
            if (isExpired) {
                tokenExpiredListener?.onTokenExpired()
                viewModel?.expiredToken?.value = false
            }
        })

        viewModel?.scheduleEmptyStateResponse?.observe(
            viewLifecycleOwner,
            Observer { errorResponse:
                                                   ErrorResponse ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    emptyError = true
                    // If the current child is ConfirmedFragment, it is removed by tag from the
                    // activity's manager and also through removeFragment, and then the empty
                    // container is shown.
                    val currentFragment = getCurrentFragment()
                    if (currentFragment is ConfirmedFragment) {
                        requireActivity().supportFragmentManager.findFragmentByTag(
                            CONFIRMED_FRAGMENT_TAG
                        )?.apply {
                            requireActivity()
                                .supportFragmentManager
                                .beginTransaction()
                                .remove(this)
                                .commit()
                        }
                        removeFragment(this, currentFragment)
                    }
                    showEmptyError()
                }


            })

        // Whether schedule is empty or not, a visible ConfirmedFragment is removed the same way
        // and the empty container is shown. A false value does nothing.
        viewModel?.showEmptyStateResponse?.observe(
            viewLifecycleOwner,
            Observer { shouldShowEmptyState ->
                if (shouldShowEmptyState) {
                    if (schedule.isEmpty()) {
                        val currentFragment = getCurrentFragment()
                        if (currentFragment is ConfirmedFragment) {
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                CONFIRMED_FRAGMENT_TAG
                            )?.apply {
                                requireActivity()
                                    .supportFragmentManager
                                    .beginTransaction()
                                    .remove(this)
                                    .commit()
                            }
                            removeFragment(this, currentFragment)
                        }
                        showEmptyError()
                    } else {
                        val currentFragment = getCurrentFragment()
                        if (currentFragment is ConfirmedFragment) {
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                CONFIRMED_FRAGMENT_TAG
                            )?.apply {
                                requireActivity()
                                    .supportFragmentManager
                                    .beginTransaction()
                                    .remove(this)
                                    .commit()
                            }
                            removeFragment(this, currentFragment)
                        }
                        showEmptyError()
                    }
                }
            }
        )


        // Showing progress also hides any generic error. Posting null afterwards consumes the
        // value, and the null re-emission is ignored by isLoading?.let.
        viewModel?.loading?.observe(
            viewLifecycleOwner,
            Observer { isLoading: Boolean? ->
                isLoading?.let {
                    if (it) {
                        hideGenericError()
                        binding.includeProgress.progress.visibility = View.VISIBLE
                    } else {
                        binding.includeProgress.progress.visibility = View.GONE
                    }

                    viewModel?.loading?.postValue(null)
                }
            }
        )

        // Each map entry pairs a webview flag with a URL. openScheduleMenu opens every entry,
        // either in CustomWebViewActivity or in the external browser.
        viewModel?.tokenResponseSuccess?.observe(viewLifecycleOwner, {
            it.forEach { entry ->
                openScheduleMenu(entry.key, entry.value)
            }
        })
        // Token-bearing URLs delivered here always open through an external ACTION_VIEW intent.
        viewModel?.tokenResponseBrowserSuccess?.observe(viewLifecycleOwner, {
            openBrowser(it, false, false)
        })
        // The new-schedule button label switches to the vaccine wording when the remote flag is
        // true.
        remoteConfigViewModel.examsVaccineFlag.observe(viewLifecycleOwner, { isVaccine ->
            if (isVaccine) {
                binding.btNewSchedule.text = getString(R.string.bt_new_schedule_vaccine)
            } else {
                binding.btNewSchedule.text = getString(R.string.bt_new_schedule)
            }
        })
    }

    private fun checkForAnyRestriction() {

        // Only an explicit false passes; a null isFreeDemand skips the restriction dialog.
        if (MySchedulesSettings.isFreeDemand == false) {

            // A push payload shows the dialog at most once, because it is cleared after use.
            MySchedulesSettings.openModalFromPush?.let {

                // Both calls parse the same ISO-style timestamp with zone offset. The second
                // output pattern renders the time with a literal h, for example 14h30.
                val date = DateUtil.getFormattedDate(
                    it.date,
                    inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                    outputFormat = "dd/MM"
                )

                val time = DateUtil.getFormattedDate(
                    it.date,
                    inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                    outputFormat = "HH'h'mm"
                )

                DialogUtils.showCustomRestrictionDialog(
                    context = requireContext(),
                    icon = ContextCompat.getDrawable(
                        requireContext(),
                        br.com.norleno.core.R.drawable.ic_undraw_my_documents_re
                    )!!,

                    title = getString(
                        R.string.health_insurance_restrictions_modal_title,
                        it.clientName.orEmpty().getFirstName()
                    ).getSpannableDescription() ?: SpannableString(""),

                    message = getString(
                        R.string.health_insurance_restrictions_modal_description,
                        date,
                        time
                    ).getSpannableDescription() ?: SpannableString("")
                ,
                    buttonText = "Entrar em contato",
                    buttonCloseCallback = {
                    },
                    buttonCallback = {
                        val number = MySchedulesSettings.scheduleData?.contacts?.firstOrNull()?.number ?: ""
                        onPhoneClicked(number)
                    },

                    )

                // Cleared so that recreating the view does not show the dialog again.
                MySchedulesSettings.openModalFromPush = null
            }
        }
    }

    private fun initToolbar() {
        NavHostFragment.findNavController(this)
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast throws ClassCastException if any other ViewModel type is passed in.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun configureView() {
        configureConfirmedSchedules()
        setupViews()
    }

    private fun configureConfirmedSchedules() {
        val confirmedSchedules = viewModel?.confirmedScheduleData
        val removedSchedules = MySchedulesSettings.removedSchedule

        // Entries the user removed are taken out of the view model's list itself, not out of a
        // copy.
        removedSchedules?.let {
            confirmedSchedules?.removeAll(it)
        }

        // The removed set is reset once nothing remains, so later loads no longer filter.
        if (confirmedSchedules.isNullOrEmpty()) MySchedulesSettings.removedSchedule = null

        // A null list from the view model keeps the previous schedule.
        confirmedSchedules?.let { schedule = it }

        setupScheduledTime()
    }

    override fun onTryAgainClicked() {
        viewModel?.getSchedules(MySchedulesSettings.getDeviceId(requireContext()))
    }

    private fun showEmptyError() {

        // The empty-schedules analytics tag is sent only once per start; the flag is consumed
        // here.
        if (MySchedulesSettings.isFromStart == true) {
            viewModel?.sendTagEmptySchedules()
            MySchedulesSettings.isFromStart = false
        }
        binding.emptyContainer.visibility = View.VISIBLE
        // The listener is reassigned on each call and replaces the previous one.
        binding.btNewSchedule.setOnClickListener {
            configureScheduleButtonClicked()
        }
    }

    override fun onNewScheduleClick() {
        configureScheduleButtonClicked()
    }

    private fun configureScheduleButtonClicked() {
        viewModel?.sendTagNewScheduleClick()
        openNewBottomSheetSchedule()
    }

    /**
     * Abre o bottom sheet de agendamento uma única vez por chamada, ou
     * executa as ações padrão quando ele está desativado na configuração remota.
     * */
    private fun openNewBottomSheetSchedule() {
        // Requests the sheet info. The observer registered below reacts to the result.
        remoteConfigViewModel.getScheduleBottomSheetInfo(true)
        // shouldShowSheet is captured per call. The observer added by one call shows the sheet or
        // runs the default actions at most once, even if scheduleBottomSheetInfo emits again.
        var shouldShowSheet = true
        // Dropping earlier observers lets only this call's observer and its shouldShowSheet flag
        // react, so repeated clicks do not stack sheets or actions.
        remoteConfigViewModel.scheduleBottomSheetInfo.removeObservers(viewLifecycleOwner)
        remoteConfigViewModel.scheduleBottomSheetInfo.observe(viewLifecycleOwner, { newResBottomSheet ->
            val filteredList = NewScheduleBottomSheetHelper.filterListByBrandRegional(newResBottomSheet,
            MySchedulesSettings.brandInitials, MySchedulesSettings.regional ?: "")
            // The list is filtered by brand initials and by regional, with an empty string when
            // regional is null. When no item matches, the click does nothing.
            val bottomSheetData = filteredList.firstOrNull() ?: return@observe
            if(bottomSheetData.showBottomsheet){
                if(shouldShowSheet) {
                    shouldShowSheet = false
                    buildScheduleBottomSheetImpl().let {
                        val bottomSheet: NewScheduleExamBottomSheet = NewScheduleExamBottomSheet.newInstance(
                            it, filteredList, MySchedulesSettings.scheduleData?.hasToken?: false,
                        ) { tag ->
                            viewModel?.sendCustomTag(tag)
                        }
                        // Shown on childFragmentManager through showWhenStarted, tied to
                        // viewLifecycleOwner.
                        bottomSheet.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
                    }
                }
            }else if (shouldShowSheet) {
                shouldShowSheet = false
                // Used when the sheet is disabled. It either calls a phone number or opens
                // defaultActions.url through openBrowser; a null url opens nothing.
                NewScheduleBottomSheetHelper.buildDefaultOptions(bottomSheetData,
                    { onPhoneClicked(it) },
                    { isWebView, isInAppBrowser ->
                        bottomSheetData.defaultActions.url?.let {
                            openBrowser(it, isWebView, isInAppBrowser)

                        }
                    }
                )
            }
        })
    }

    private fun buildScheduleBottomSheetImpl(): NewScheduleExamBottomSheetImpl {
        // The earlier chat observer is removed before a new one is added, so each built sheet
        // leaves a single observer on chatBotUrl.
        viewModel?.chatBotUrl?.removeObservers(viewLifecycleOwner)
        setupObserverChat()

        // Every sheet callback is routed into this fragment's own handlers. Chat goes through
        // getChatUrl and is answered in setupObserverChat.
        return NewScheduleExamBottomSheetImpl(
            onCallClicked = { phone ->
                onPhoneClicked(phone)
            },
            onWhatsAppClicked = { wpsUrl ->
                openBrowser(wpsUrl, false, false)
            },
            onChatClicked = {
                viewModel?.getChatUrl()
            },
            onBrowserClicked = { url, isWebView, isInAppBrowser ->
                openBrowser(url, isWebView, isInAppBrowser)
            },
            onDigitalScheduleClicked = { hasToken, url, isWebView ->
                onDigitalScheduleClicked(hasToken, url, isWebView)
            }
        )
    }


    private fun setupObserverChat() = viewModel?.chatBotUrl?.observe(
        viewLifecycleOwner,
        {
            // States that arrive while not resumed are ignored.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (it) {
                    is OpenChatUrlState.OpenChatUrlSuccess -> {
                        // The stored VERSION_NAME and urlChat fill the chatbot_url string
                        // resource.
                        val currentVersion = SharedPref(requireContext()).getString(
                            "VERSION_NAME"
                        )

                        val url = getString(
                            R.string.chatbot_url, it.urlChat,
                            currentVersion
                        )
                        //Adiciona a busca "Agendar" à URL do chat
                        val queryFilter = Uri.encode("Agendar", "UTF-8")
                        // The encoded search term is joined with & after the formatted URL and
                        // passed as the chat fragment's argument.
                        navigateSafe(
                            br.com.norleno.core.R.id.open_chat_bot_nav,
                            OpenChatFragment.createArguments(
                                "$url&search=$queryFilter"
                            )
                        )
                    }

                    is OpenChatUrlState.OpenChatUrlNoInternet -> {
                        // The retry listener requests the chat URL again; the second listener does
                        // nothing.
                        DialogHelper.showNewGenericError(requireContext(),
                            object : DialogUtils.DialogListener {
                                override fun onSimpleBtnClick() {
                                    viewModel?.getChatUrl()
                                }
                            },
                            object : DialogUtils.DialogListener {
                                override fun onSimpleBtnClick() {
                                }
                            })
                    }
                }
            }
        })

    override fun onDigitalScheduleClicked(hasToken: Boolean, url: String, isDigitalScheduleWebView: Boolean) {
        viewModel?.sendCustomTag("schedule_bottomsheet_ad")
        // The webview path passes hasToken through to openWebView. The browser path always
        // requests a token, with the third flag set to true.
        if (isDigitalScheduleWebView) {
            openWebView(hasToken, url)
        } else openLoggedBrowser(url)
    }

    override fun onWhatsAppClicked(phoneNumber: String) {
        viewModel?.sendCustomTag("schedule_bottomsheet_whatsapp")
        openWhatsApp(phoneNumber)
    }

    override fun onPhoneClicked(phoneNumber: String) {
        viewModel?.sendCustomTag("schedule_bottomsheet_phone")
        // Dialing is delegated to the core extension on the number string, which receives the
        // context.
        phoneNumber.checkCallPhoneStoragePermission(requireContext())
    }

    private fun openBrowser(url: String, isWebView: Boolean, isInAppBrowser: Boolean) {
        // Precedence: webview first, then in-app browser, then an external ACTION_VIEW intent.
        when {
            isWebView -> openWebView(false, url)
            isInAppBrowser -> {
                openInAppBrowser(url)
            }
            else -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                // startActivity throws ActivityNotFoundException when no app can handle the parsed
                // URI.
                startActivity(i)
            }
        }
    }

    private fun openWebView(isLogged: Boolean, url: String) {
        if (isLogged) {
            // The logged path fetches a digital-schedule token first. The result comes back
            // through the view model's token LiveData.
            viewModel?.getDigitalScheduleToken(true, url)
        } else {
            CustomWebViewActivity.newIntent(requireContext(), url)
        }
    }

    private fun openLoggedBrowser(url: String) {
        viewModel?.getDigitalScheduleToken(true, url, true)
    }

    override fun onRefresh() {
        // Pull-to-refresh and onResume both reload the schedules with the device id.
        viewModel?.getSchedules(MySchedulesSettings.getDeviceId(requireContext()))
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume. This drives the success observers, which only act while
        // RESUMED.
        viewModel?.getSchedules(MySchedulesSettings.getDeviceId(requireContext()))
    }

    override fun removeSchedule(schedule: ScheduleWrapper) {
        // Adds to the shared removed set that configureConfirmedSchedules filters out. If that set
        // is null, nothing is recorded.
        MySchedulesSettings.removedSchedule?.add(schedule)

    }

    override fun onMenuSelected(url: String, tag: String, openWebView: Boolean?, hasRequestToken: Boolean?) {
        // Example: tag exam with openWebView true sends exam_webview. With openWebView not true
        // and isInAppBrowser true it sends exam_newbrowser; otherwise it sends exam_browser.
        viewModel?.sendTagScheduleMenuClick(
            when {
                openWebView == true -> {
                    "${tag}_webview"
                }
                MySchedulesSettings.isInAppBrowser == true -> {
                    "${tag}_newbrowser"
                }
                else -> {
                    "${tag}_browser"
                }
            }
        )

        if (hasRequestToken == true) {
            // With a token request, opening is deferred until tokenResponseSuccess delivers the
            // URL to openScheduleMenu.
            viewModel?.getDigitalScheduleToken(openWebView, url)
        } else {
            openScheduleMenu(openWebView, url)
        }
    }

    private fun openScheduleMenu(isWebView: Boolean?, url: String) {
        // Only true opens the webview activity. Null or false opens the URL through an external
        // intent.
        if (isWebView == true) {
            CustomWebViewActivity.newIntent(requireContext(), url)
        } else {
            openBrowser(url, false, false)
        }
    }

    override fun openCAC(tag: String) {
        // Runs only when firebasePhone is set. Its cac number is dialed after the tag is sent.
        MySchedulesSettings.firebasePhone?.run {
            viewModel?.sendTagScheduleMenuClick(
                tag
            )
            cac.checkCallPhoneStoragePermission(requireContext())
        }
    }

}
