/*
 * Holds the home screen's state and starts its network, Firebase, Room and analytics calls,
 * posting each result to LiveData that the fragments observe. The loaders run a repository Flow in
 * viewModelScope and post success or failure to their own observables. Four of them also set the
 * single showLoading flag with onStart/onCompletion, so the flag follows whichever of those flows
 * started or ended last. The health map goes to a StateFlow that keeps its value until
 * clearHealthMapNavigation resets it. The state initials of the stored regional, read from
 * SharedPref through LoginUtils, go to most requests together with the brand string "WE". One-shot
 * results are wrapped in SingleLiveEvent.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.viewModel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.BuildConfig
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.data.notificationRoom.AppDatabase
import br.com.norleno.appdofuturo.domain.DeadFeature
import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.domain.HomeSection
import br.com.norleno.appdofuturo.domain.ItemMetadata
import br.com.norleno.appdofuturo.domain.News
import br.com.norleno.appdofuturo.domain.SectionTypeEnum
import br.com.norleno.appdofuturo.presentation.homeV2.states.HealthMapError
import br.com.norleno.appdofuturo.presentation.homeV2.states.HealthMapState
import br.com.norleno.appdofuturo.pushNotifications.NotificationManager
import br.com.norleno.appdofuturo.pushNotifications.PushData
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.SingleLiveEvent
import br.com.norleno.appdofuturo.utils.toVersionNumber
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.DateUtils
import br.com.norleno.core.utils.LocaleUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.convertPdfToUri
import br.com.norleno.core.utils.toDate
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * The home's data, shared by the activity's screens: the home sections (GET /home), the unread
 * flag of the notifications, the health map, schedule-token links, the news opened from a card,
 * the login dead-feature check and the analytics tags of the home.
 */
@HiltViewModel
class NewHomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val firebaseRepository: FirebaseRepository,
    private val remoteConfig: FirebaseRemoteConfig,
    private val appDatabase: AppDatabase,
    private val retrofitRepository: IRetrofitRepository,
    private val analytics: AppAnalytics,
    private val sharedPref: SharedPref,
    private val notificationManager: NotificationManager
) : ViewModel() {

    /**
     * Posted only on success. After a failure it keeps the last sections it received.
     */
    val homeSectionsObservable = MutableLiveData<List<HomeSection>>()
    val homeErrorObservable = MutableLiveData<Boolean>()
    val hasUnreadNotificationObservable = MutableLiveData<Boolean>()
    /**
     * Holds a SingleLiveEvent wrapping the found news so it is consumed once, or null when
     * getNewsById fails.
     */
    val newsObservable = MutableLiveData<SingleLiveEvent<News>?>()
    /**
     * Every check posts an event, either wrapping the active DeadFeature or wrapping null, so an
     * observer learns that the check finished even when login may open.
     */
    val deadFeatureLoginObservable = MutableLiveData<SingleLiveEvent<DeadFeature?>>()
    val openWebViewUrlObservable = MutableLiveData<String?>()
    val openBrowserUrlObservable = MutableLiveData<String?>()
    /**
     * One flag shared by getHomeComponents, getMoreComponents, getHealthMap and getScheduleToken.
     * It is posted true when a collection starts and false when that flow ends, including on
     * failure or when the scope is cancelled.
     */
    val showLoading = MutableLiveData<Boolean>()

    /** The ticket the totem card of the home shows; null while no ticket is held. */
    val ticketButtonObservable = MutableLiveData<String?>()

    /** The home item that opened the current feature, if any. */
    var homeSection: HomeItem? = null

    /** Push messages that arrive while the app is open. */
    val notificationEvent: LiveData<SingleLiveEvent<PushData>> = notificationManager.notificationEvent

    /**
     * Starts as an empty HealthMapState, with neither a map nor an error, and
     * clearHealthMapNavigation returns it to that value.
     */
    private val _healthMapStateFlow = MutableStateFlow(HealthMapState())
    val healthMapStateFlow: StateFlow<HealthMapState> = _healthMapStateFlow

    /** Loads the home sections for the logged user (or none) of the stored regional. */
    fun getHomeComponents() {
        // An empty client id, meaning no login, becomes null, so the home request is sent without
        // a customer.
        val customerId = LoginUtils.getClientId(sharedPref).takeIf { it.isNotEmpty() }
        viewModelScope.launch {
            retrofitRepository.getHomeComponents(
                customerId = customerId,
                brandInitials = "WE",
                regionalInitials = LoginUtils.getRegional(sharedPref)?.state?.initials,
                deviceId = LoginUtils.getDeviceId(context)
            ).onStart { showLoading.postValue(true) }
                .onCompletion { showLoading.postValue(false) }
                .collect { result ->
                    result.onSuccess { response ->
                        val sections = response.sections.orEmpty()
                        // The ticket is the button text of the first item in the first CARD_TOTEM
                        // section. For example, sections [BANNER, CARD_TOTEM with an item whose
                        // buttonText is "A12"] post "A12". No totem section, no items or blank
                        // text post null, which clears the card.
                        ticketButtonObservable.postValue(
                            sections.firstOrNull { SectionTypeEnum.parseFrom(it.type) == SectionTypeEnum.CARD_TOTEM }
                                ?.items?.firstOrNull()?.buttonText?.takeIf { it.isNotBlank() }
                        )
                        // The error flag is cleared before the sections are posted, so a
                        // successful retry hides the error view.
                        homeErrorObservable.postValue(false)
                        homeSectionsObservable.postValue(sections)
                    }
                    // On failure only the error flag changes, and the previous sections and ticket
                    // stay posted.
                    result.onFailure { homeErrorObservable.postValue(true) }
                }
        }
    }

    /** The sections of the "More" tab; null when they could not be loaded. */
    val moreSectionsObservable = MutableLiveData<List<HomeSection>?>()

    /**
     * Posts null when the request fails or the answer has no sections, and MoreFragment shows that
     * null as its error view.
     */
    fun getMoreComponents() {
        viewModelScope.launch {
            retrofitRepository.getMoreComponents("WE", LoginUtils.getRegional(sharedPref)?.state?.initials)
                .onStart { showLoading.postValue(true) }
                .onCompletion { showLoading.postValue(false) }
                .collect { result -> moreSectionsObservable.postValue(result.getOrNull()?.sections) }
        }
    }

    /** Asks whether the logged user has unread notifications. */
    fun getNotificationStatus() {
        val customerId = LoginUtils.getClientId(sharedPref)
        // Without a logged client no request is made and the badge is cleared at once.
        if (customerId.isEmpty()) {
            hasUnreadNotificationObservable.postValue(false)
            return
        }
        viewModelScope.launch {
            retrofitRepository.getNotificationStatus(
                customerId,
                LoginUtils.getRegional(sharedPref)?.state?.initials.orEmpty(),
                "WE"
            ).collect { result ->
                val unreadStored = launchCountUnread()
                // The badge shows if the server reports unread items or the local table counts any
                // unread row. A failed request counts as "no server unread", so a failure with 2
                // stored unread rows still posts true.
                hasUnreadNotificationObservable.postValue(
                    result.getOrNull()?.hasUnread == true || unreadStored > 0
                )
            }
        }
    }

    /**
     * Counts on the IO dispatcher. Any exception from the DAO yields 0, so a database error alone
     * never turns the badge on.
     */
    private suspend fun launchCountUnread(): Int =
        kotlinx.coroutines.withContext(Dispatchers.IO) {
            runCatching { appDatabase.notificationDao().countUnread() }.getOrDefault(0)
        }

    fun postConsentFraud(customerId: String) {
        // Runs only while the remote-config flag is true. The empty collect just drives the
        // request and discards its result.
        if (!remoteConfig.getBoolean(SHOW_FRAUD_ALERT_CONSENT)) return
        viewModelScope.launch {
            retrofitRepository.postConsentFraud(customerId).collect { }
        }
    }

    /** Loads the health map of the logged user; the home navigates or shows the error sheet. */
    fun getHealthMap() {
        val customerId = LoginUtils.getClientId(sharedPref)
        viewModelScope.launch {
            retrofitRepository.getHealthMap(customerId)
                .onStart { showLoading.postValue(true) }
                .onCompletion { showLoading.postValue(false) }
                .collect { result ->
                    result.onSuccess {
                        // The screen shows the PDF from a file: the answer's Base64 is written to the cache.
                        _healthMapStateFlow.value = HealthMapState(healthMap = it.copy(healthMapPdfUri = it.healthMapPdfBase64?.convertPdfToUri(context)))
                    }
                    // NoInternetConnectionException maps to NoInternet and every other failure
                    // maps to Error. This lets the screen choose between the connection sheet and
                    // the generic error sheet.
                    result.onFailure {
                        _healthMapStateFlow.value = HealthMapState(
                            error = if (it is NoInternetConnectionException) HealthMapError.NoInternet
                            else HealthMapError.Error
                        )
                    }
                }
        }
    }

    /**
     * Call this once the home has navigated or shown the sheet. Otherwise the StateFlow still
     * holds the old result and hands it again to the next collector, repeating the navigation.
     */
    fun clearHealthMapNavigation() {
        _healthMapStateFlow.value = HealthMapState()
    }

    /**
     * Asks for the digital-schedule token and posts [url] with the token appended: to the
     * browser when [inApp], else to the web view.
     */
    fun getScheduleToken(clientId: String, url: String, inApp: Boolean = false) {
        viewModelScope.launch {
            // The token is appended raw with no separator, so url must already end where the token
            // belongs. A failed request or a null token appends "", and the bare url opens.
            retrofitRepository.getDigitalScheduleToken(clientId)
                .onStart { showLoading.postValue(true) }
                .onCompletion { showLoading.postValue(false) }
                .collect { result ->
                    val link = "$url${result.getOrNull()?.token.orEmpty()}"
                    if (inApp) openBrowserUrlObservable.postValue(link)
                    else openWebViewUrlObservable.postValue(link)
                }
        }
    }

    /** Finds a news item by its id among the latest of the user's state and posts it once. */
    fun getNewsById(id: String, sharedPref: SharedPref) {
        // Reads the state initials from the sharedPref passed in, not from the injected one.
        firebaseRepository.getNewsById(
            newsId = id,
            stateInitials = LoginUtils.getRegional(sharedPref)?.state?.initials,
            onSuccess = { newsObservable.postValue(SingleLiveEvent(it)) },
            onFailure = { newsObservable.postValue(null) }
        )
    }

    /**
     * Posts the login notice while the LOGIN feature is switched off for this version (up to its
     * limit date), or null when the login may open.
     */
    fun checkDeadFeatureLogin() {
        // The notice is active only when all of these hold: the feature exists and is enabled,
        // this build's version is at or below feature.androidVersion (both compared through
        // toVersionNumber), and today is not after limitDate. Because both comparisons allow
        // equality, a build on exactly androidVersion, on exactly the limit day, still gets the
        // notice.
        firebaseRepository.getDeadFeature(
            DeadFeatureOption.LOGIN,
            { deadModel ->
                val feature = deadModel?.feature
                val active = feature != null && feature.enabled &&
                    BuildConfig.VERSION_NAME.toVersionNumber() <= feature.androidVersion.toVersionNumber() &&
                    run {
                        val sdf = SimpleDateFormat("dd/MM/yyyy", LocaleUtils.PT_BR)
                        // Formatting today's date and parsing it back with the same dd/MM/yyyy
                        // pattern drops the time of day, so the comparison is by day.
                        val today = sdf.parse(DateUtils.getCurrentDate("dd/MM/yyyy", LocaleUtils.PT_BR))
                        val limit = feature.limitDate.toDate("dd/MM/yyyy")
                        today != null && limit != null && today <= limit
                    }
                // Posts the whole deadModel only when active. Null means login may open, and the
                // failure callback below posts the same null.
                deadFeatureLoginObservable.postValue(SingleLiveEvent(if (active) deadModel else null))
            },
            { deadFeatureLoginObservable.postValue(SingleLiveEvent(null)) }
        )
    }

    /** Subscribes this device to the user's push topic "<id>-WE[-UF]", encrypted by the API. */
    fun subscribeToNotification(sharedPref: SharedPref) {
        val customerId = LoginUtils.getClientId(sharedPref)
        // Nothing is subscribed without a logged client.
        if (customerId.isEmpty()) return
        val initials = LoginUtils.getRegional(sharedPref)?.state?.initials?.takeIf { it.isNotEmpty() }
        // Locale.ROOT keeps the case change independent of the device language.
        val brand = "WE".uppercase(Locale.ROOT)
        // For example, client "123" with initials "SP" gives "123-WE-SP". Missing or empty
        // initials give "123-WE".
        val topic = if (initials != null) "$customerId-$brand-$initials" else "$customerId-$brand"
        viewModelScope.launch {
            // The plain topic goes to the API, and each non-empty value it returns becomes a
            // subscription. A failed request subscribes to nothing.
            retrofitRepository.encryptList(arrayOf(topic)).collect { result ->
                result.getOrNull()?.values?.filter { it.isNotEmpty() }?.forEach {
                    // The Task that subscribeToTopic returns is not awaited, so a failed
                    // subscription goes unnoticed here.
                    FirebaseMessaging.getInstance().subscribeToTopic(it)
                }
            }
        }
    }

    /**
     * sendHomeTag and sendCustomTag both track the bare event without parameters.
     */
    fun sendHomeTag(tag: String) {
        analytics.addEvent(tag).track()
    }

    fun sendCustomTag(tag: String) {
        analytics.addEvent(tag).track()
    }

    /** The tag with the item's metadata (news, result) as parameters. */
    fun sendMetadata(metadata: ItemMetadata?, tag: String) {
        // Only non-null fields become parameters. A null metadata tracks the event with an empty
        // bundle.
        val bundle = Bundle().apply {
            metadata?.newsId?.let { putString("newsId", it) }
            metadata?.medicalRecordId?.let { putString("medicalRecordId", it) }
            metadata?.openDate?.let { putString("openDate", it) }
        }
        analytics.addEvent(tag).track(bundle)
    }

    /**
     * Both critical-service tags send the clicked title under the key service_name.
     */
    fun sendTagCriticalServiceSidewayClick(title: String) {
        analytics.addEvent("criticalservice_sideway_click").track(Bundle().apply { putString("service_name", title) })
    }

    fun sendTagCriticalServiceCloseClick(title: String) {
        analytics.addEvent("criticalservice_close_click").track(Bundle().apply { putString("service_name", title) })
    }

    fun sendTagShowHealthMapError() = analytics.addEvent("show_lifeup_error").track()
    fun sendTagShowHealthMapConnectionError() = analytics.addEvent("show_lifeup_connection_error").track()
    fun sendTagHealthMapErrorTryClick() = analytics.addEvent("lifeup_error_try_click").track()
    fun sendTagHealthMapErrorBackClick() = analytics.addEvent("lifeup_error_back_click").track()
    fun sendTagHealthMapConnectionErrorTryClick() = analytics.addEvent("lifeup_connection_error_try_click").track()
    fun sendTagHealthMapConnectionErrorBackClick() = analytics.addEvent("lifeup_connection_error_back_click").track()
    fun sendTotemClickTag() = analytics.addEvent("totem_click").track()
    fun sendTagShowTotemOtherPasswordAlert() = analytics.addEvent("show_totem_other_password_alert").track()
    fun sendTagOtherPasswordAlertClick() = analytics.addEvent("totem_other_password_alert_click").track()
    fun sendTotemAllowLocationClick() = analytics.addEvent("totem_allow_location_click").track()
    fun sendTagProfileButtonClick() = analytics.addEvent("profile_button_click").track()
    fun sendTagTabNotificationClick() = analytics.addEvent("tab_notification_click").track()

    companion object {
        // Remote-config key checked by postConsentFraud before it sends anything.
        private const val SHOW_FRAUD_ALERT_CONSENT = "showFraudAlertConsent"
    }
}
