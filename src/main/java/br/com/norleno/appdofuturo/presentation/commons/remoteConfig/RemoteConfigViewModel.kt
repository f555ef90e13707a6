/*
 * Exposes Firebase Remote Config flags and texts to the UI as LiveData, along with two
 * banner-dismissal switches kept in SharedPref. Each loader starts its own fetchAndActivate on the
 * shared FirebaseRemoteConfig instance. Inside the completion listener it reads one or more keys
 * into a MutableLiveData, and most loaders emit false, a fixed string or a string resource on
 * failure. Five loaders run from init blocks, so the titles and the unit and exam toggles start
 * loading when the ViewModel is created; the rest run only when a caller invokes them. The home
 * assistant toggles are plain vars, paired with the togglesChat signal so callers know when to
 * read them.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.R
import br.com.norleno.core.ui.rescheduleBottomSheet.model.NewResBottomSheet
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The injected context is the application context. It is used only to read the fallback
 * chatbot_title string in the three title loaders.
 */
class RemoteConfigViewModel @Inject constructor(
    private val sharedPref: SharedPref,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * EXAM_REVIEW and POINT_OF_CARE_REVIEW are public so callers can pass them to
     * getInternalReview as the key; each private key is read by exactly one loader.
     */
    companion object {
        const val EXAM_REVIEW = "examReview"
        const val POINT_OF_CARE_REVIEW = "pointOfCareReview"
        private const val CHECK_FOR_UPDATE_ANDROID = "checkForUpdateAndroid"
        private const val EXAMS_VACCINE_ENABLE = "exams_vaccine_enabled"
        private const val IMC_PROFILE_ENABLE = "imc_profile_enable"
        private const val NOTIFICATIONS_ALERT_ONBOARDING = "showNotificationsAlertOnboarding"
        private const val SHOW_FRAUD_ALERT_CONSENT = "showFraudAlertConsent"
        private const val FRAUD_ALERT_CONSENT_TITLE = "fraudAlertConsentTitle"
        private const val FRAUD_ALERT_CONSENT_TEXT = "fraudAlertConsentText"
        private const val EXAMS_SCHEDULE_BTN_ENABLE = "exams_schedule_button_enable"
        private const val IMC_ALERT_BANNER_ENABLE = "imc_alert_banner_flow"
    }

    /**
     * These plain vars are written by loadTogglesChat and are not observable. Read them after
     * togglesChat emits.
     */
    var enableVirtualAssistantInitialText = false
    var showHomeVirtualAssistant = false
    var showHomeVirtualAssistantAmaisPE = false
    var showHomeVirtualAssistantAmaisPR = false

    /**
     * Both getExamsScheduleFreeDemand and getImcProfileEnable write this LiveData, so an observer
     * cannot tell which key the current value came from; whichever listener completes last wins.
     */
    private val _myBooleanFlag = MutableLiveData<Boolean>()
    val myBooleanFlag: LiveData<Boolean> get() = _myBooleanFlag

    private val _examsVaccineFlag = MutableLiveData<Boolean>()
    val examsVaccineFlag: LiveData<Boolean> get() = _examsVaccineFlag

    private val _onboardingNotification = MutableLiveData<Boolean>()
    val onboardingNotification: LiveData<Boolean> get() = _onboardingNotification

    private val _scheduleReviewFlag = MutableLiveData<Boolean>()
    val scheduleReviewFlag: LiveData<Boolean> get() = _scheduleReviewFlag

    private val _imcAlertBannerFlag = MutableLiveData<Boolean>()
    val imcAlertBannerFlag: LiveData<Boolean> get() = _imcAlertBannerFlag

    private val _fraudConsentTitleFlag = MutableLiveData<String>()
    val fraudConsentTitleFlag: LiveData<String> get() = _fraudConsentTitleFlag

    private val _fraudConsentTextFlag = MutableLiveData<String>()
    val fraudConsentTextFlag: LiveData<String> get() = _fraudConsentTextFlag

    private val _showFraudConsentFlag = MutableLiveData<Boolean>()
    val showFraudConsentFlag: LiveData<Boolean> get() = _showFraudConsentFlag

    /**
     * Only ever set to true, and only after a successful fetch. It can emit up to three times,
     * since getTogglesUnits, getTogglesExams and loadTogglesChat all post to it.
     */
    private val _togglesChat = MutableLiveData<Boolean>()
    val togglesChat: LiveData<Boolean> get() = _togglesChat


    /**
     * Holds whichever list, logged or unlogged, was requested by the most recent
     * getScheduleBottomSheetInfo call to complete.
     */
    private val _scheduleBottomSheetInfo = MutableLiveData<List<NewResBottomSheet>>()
    val scheduleBottomSheetInfo: LiveData<List<NewResBottomSheet>> get() = _scheduleBottomSheetInfo


    private val _forceUpdateVersionState = MutableLiveData<String>()
    val forceUpdateVersionState: LiveData<String> get() = _forceUpdateVersionState

    /**
     * Firebase.remoteConfig is the app-wide default instance, so its settings and activated values
     * are shared with every other user of it in the process.
     */
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so this call runs
     * before _virtualAssistantNavTitle and its key below are assigned. It works because the
     * completion listener fires asynchronously after construction, when both are set.
     */
    init {
        loadVirtualAssistantNavTitle()
    }
    private val _virtualAssistantNavTitle = MutableLiveData<String>()
    private val virtualAssistantNavTITLE: String = "virtualAssistantNavTitle"
    val virtualAssistantNavTitle: LiveData<String> get() = _virtualAssistantNavTitle

    fun loadVirtualAssistantNavTitle() {
        remoteConfig.apply {
            // Task listeners added without an executor run on the main thread, which is why the
            // listeners here can assign .value directly instead of posting.
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _virtualAssistantNavTitle.value = remoteConfig.getString(virtualAssistantNavTITLE)
                } else {
                    // On failure the title falls back to the bundled chatbot_title resource rather
                    // than staying unset.
                    _virtualAssistantNavTitle.value = ContextCompat.getString(context, R.string.chatbot_title)
                }
            }
        }
    }

    init {
        getTogglesUnits()
    }
    fun getTogglesUnits() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // postValue defers dispatch to the main looper, so even though it is called
                    // before applyHomeToggles, togglesChat observers run after the home vars have
                    // been updated.
                    _togglesChat.postValue(true)
                    applyHomeToggles()
                    // The unit flags are set only on success; on failure these three LiveData
                    // never emit.
                    _showUnitsVirtualAssistant.value = remoteConfig.getBoolean("showUnitsVirtualAssistant")
                    _showUnitsVirtualAssistantAmaisPE.value = remoteConfig.getBoolean("showUnitsVirtualAssistantAmaisPE")
                    _showUnitsVirtualAssistantAmaisPR.value = remoteConfig.getBoolean("showUnitsVirtualAssistantAmaisPR")
                }
            }
        }
    }

    init {
        loadVirtualAssistantUnitTitle()
    }
    private val _virtualAssistantUnitTitle = MutableLiveData<String>()
    private val virtualUnitAssistantTitle: String = "virtualAssistantUnitTitle"
    val virtualAssistantUnitTitle: LiveData<String> get() = _virtualAssistantUnitTitle

    fun loadVirtualAssistantUnitTitle() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _virtualAssistantUnitTitle.value = remoteConfig.getString(virtualUnitAssistantTitle)
                } else {
                    _virtualAssistantUnitTitle.value = ContextCompat.getString(context, R.string.chatbot_title)
                }
            }
        }
    }

    private val _showUnitsVirtualAssistant = MutableLiveData<Boolean>()
    val showUnitsVirtualAssistant: LiveData<Boolean> get() = _showUnitsVirtualAssistant

    private val _showUnitsVirtualAssistantAmaisPE = MutableLiveData<Boolean>()
    val showUnitsVirtualAssistantAmaisPE: LiveData<Boolean> get() = _showUnitsVirtualAssistantAmaisPE

    private val _showUnitsVirtualAssistantAmaisPR = MutableLiveData<Boolean>()
    val showUnitsVirtualAssistantAmaisPR: LiveData<Boolean> get() = _showUnitsVirtualAssistantAmaisPR


    init {
        getTogglesExams()
    }
    /**
     * Follows the same pattern as getTogglesUnits for the three exam keys. It also refreshes the
     * home toggles and signals togglesChat again.
     */
    fun getTogglesExams() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _togglesChat.postValue(true)
                    applyHomeToggles()
                    _showExamsVirtualAssistant.value = remoteConfig.getBoolean("showExamsVirtualAssistant")
                    _showExamsVirtualAssistantAmaisPE.value = remoteConfig.getBoolean("showExamsVirtualAssistantAmaisPE")
                    _showExamsVirtualAssistantAmaisPR.value = remoteConfig.getBoolean("showExamsVirtualAssistantAmaisPR")
                }
            }
        }
    }

    init {
        loadVirtualAssistantExamTitle()
    }
    private val virtualExamsAssistantTitle: String = "virtualAssistantExamTitle"
    private val _virtualAssistantExamTitle = MutableLiveData<String>()
    val virtualAssistantExamTitle: LiveData<String> get() = _virtualAssistantExamTitle

    fun loadVirtualAssistantExamTitle() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _virtualAssistantExamTitle.value = remoteConfig.getString(virtualExamsAssistantTitle)
                } else {
                    _virtualAssistantExamTitle.value = ContextCompat.getString(context, R.string.chatbot_title)
                }
            }
        }
    }

    private val _showExamsVirtualAssistant = MutableLiveData<Boolean>()
    val showExamsVirtualAssistant: LiveData<Boolean> get() = _showExamsVirtualAssistant

    private val _showExamsVirtualAssistantAmaisPE = MutableLiveData<Boolean>()
    val showExamsVirtualAssistantAmaisPE: LiveData<Boolean> get() = _showExamsVirtualAssistantAmaisPE

    private val _showExamsVirtualAssistantAmaisPR = MutableLiveData<Boolean>()
    val showExamsVirtualAssistantAmaisPR: LiveData<Boolean> get() = _showExamsVirtualAssistantAmaisPR

    /**
     * Declaration order puts this after the four fetchAndActivate calls started by the earlier
     * init blocks, so those calls are issued before the zero-interval settings are submitted.
     */
    init {
        fetchAndActivateConfig()
    }


    private fun fetchAndActivateConfig() {
        // A minimum fetch interval of 0 lets each fetchAndActivate go to the backend instead of
        // reusing cached values within the default throttle window.
        val configSettings = FirebaseRemoteConfigSettings
            .Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        // The returned Task is not awaited; nothing here waits for the settings to take effect
        // before later fetches run.
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    fun getForceUpdateVersion() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The value is emitted as a raw string; no parsing or version comparison
                    // happens in this class.
                    _forceUpdateVersionState.value = remoteConfig.getString(CHECK_FOR_UPDATE_ANDROID)
                } else {
                    // On fetch failure a fixed literal is emitted so observers still receive a
                    // value.
                    _forceUpdateVersionState.value = "3.14.0"
                }
            }
        }
    }

    fun getExamsScheduleFreeDemand() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _myBooleanFlag.value = remoteConfig.getBoolean(EXAMS_SCHEDULE_BTN_ENABLE)
                } else {
                    _myBooleanFlag.value = false
                }
            }
        }
    }

    fun getScheduleBottomSheetInfo(isLogged: Boolean) {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // For example, isLogged = false reads showUnloggedSchedulesBottomSheet and
                    // parses that JSON into the list; true reads showLoggedSchedulesBottomSheet
                    // instead.
                    if (isLogged) {
                        val scheduleBottomSheetInfo = remoteConfig.getString("showLoggedSchedulesBottomSheet")
                        _scheduleBottomSheetInfo.value = parseJsonWithGson(scheduleBottomSheetInfo)
                    } else {
                        val scheduleBottomSheetInfo = remoteConfig.getString("showUnloggedSchedulesBottomSheet")
                        _scheduleBottomSheetInfo.value = parseJsonWithGson(scheduleBottomSheetInfo)
                    }

                } else {
                    // Failure emits an empty list, the same result as unparsable JSON, so
                    // observers see no items either way.
                    _scheduleBottomSheetInfo.value = emptyList()
                }
            }
        }

    }

    /**
     * The anonymous TypeToken subclass keeps the List element type at runtime. Without it, Gson
     * would build generic maps instead of NewResBottomSheet items. Empty or malformed JSON
     * yields an empty list.
     */
    private fun parseJsonWithGson(jsonString: String): List<NewResBottomSheet> {
        val gson = Gson()
        val type = object : TypeToken<List<NewResBottomSheet>>() {}.type
        return try {
            // The elvis covers Gson returning null, for instance for a JSON null literal. Only
            // JsonSyntaxException is caught; other exception types from Gson are not handled here.
            gson.fromJson<List<NewResBottomSheet>>(jsonString, type) ?: emptyList()
        } catch (e: JsonSyntaxException) {
            emptyList()
        }
    }

    /**
     * Reads the same four keys that loadTogglesChat reads inline. The key strings are duplicated
     * in both places, so a renamed key must be changed in both.
     */
    private fun applyHomeToggles() {
        showHomeVirtualAssistant = remoteConfig.getBoolean("showHomeVirtualAssistant")
        enableVirtualAssistantInitialText = remoteConfig.getBoolean("enableVirtualAssistantInitialText")
        showHomeVirtualAssistantAmaisPE = remoteConfig.getBoolean("showHomeVirtualAssistantAmaisPE")
        showHomeVirtualAssistantAmaisPR = remoteConfig.getBoolean("showHomeVirtualAssistantAmaisPR")
    }
    fun getExamsVaccineEnable() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _examsVaccineFlag.value = remoteConfig.getBoolean(EXAMS_VACCINE_ENABLE)
                } else {
                    _examsVaccineFlag.value = false
                }
            }
        }
    }
    fun getOnboardingNotificationEnable() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Emits false on failure, so the onboarding alert is treated as disabled
                    // whenever the fetch fails.
                    _onboardingNotification.value = remoteConfig.getBoolean(NOTIFICATIONS_ALERT_ONBOARDING)
                } else {
                    _onboardingNotification.value = false
                }
            }
        }
    }

    fun getImcProfileEnable() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Writes the same LiveData as getExamsScheduleFreeDemand; calling both on one
                    // instance mixes the two keys into one stream.
                    _myBooleanFlag.value = remoteConfig.getBoolean(IMC_PROFILE_ENABLE)
                } else {
                    _myBooleanFlag.value = false
                }
            }
        }
    }

    fun getFraudConsent() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // There is no else branch: on failure none of the three fraud LiveData emit,
                    // so observers keep whatever they last held, or nothing.
                    _showFraudConsentFlag.value = remoteConfig.getBoolean(SHOW_FRAUD_ALERT_CONSENT)
                    _fraudConsentTitleFlag.value = remoteConfig.getString(FRAUD_ALERT_CONSENT_TITLE)
                    _fraudConsentTextFlag.value = remoteConfig.getString(FRAUD_ALERT_CONSENT_TEXT)
                }
            }
        }
    }

    /**
     * Unlike getTogglesUnits and getTogglesExams, this sets only the home vars and the signal,
     * leaving the unit and exam LiveData untouched.
     */
    fun loadTogglesChat() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    _togglesChat.postValue(true)
                    showHomeVirtualAssistant = remoteConfig.getBoolean("showHomeVirtualAssistant")
                    enableVirtualAssistantInitialText =
                        remoteConfig.getBoolean("enableVirtualAssistantInitialText")
                    showHomeVirtualAssistantAmaisPE =
                        remoteConfig.getBoolean("showHomeVirtualAssistantAmaisPE")
                    showHomeVirtualAssistantAmaisPR =
                        remoteConfig.getBoolean("showHomeVirtualAssistantAmaisPR")
                }
            }
        }
    }

    fun getInternalReview(reviewType : String) {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // reviewType is used directly as the key, so getInternalReview(EXAM_REVIEW)
                    // reads examReview. Both review types share _scheduleReviewFlag, so its value
                    // reflects whichever call completed most recently.
                    _scheduleReviewFlag.value = remoteConfig.getBoolean(reviewType)
                } else {
                    _scheduleReviewFlag.value = false
                }
            }
        }
    }

    fun getImcAlertBanner() {
        remoteConfig.apply {
            fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Emits false on failure, matching the other boolean loaders, so the banner is
                    // treated as disabled without a successful fetch.
                    _imcAlertBannerFlag.value = remoteConfig.getBoolean(IMC_ALERT_BANNER_ENABLE)
                } else {
                    _imcAlertBannerFlag.value = false
                }
            }
        }
    }

    /**
     * These banner switches are local SharedPref values, not Remote Config. This key string must
     * stay identical to the one setHideBannerReviewExams writes, and true is passed as the default
     * so the banner shows until it is hidden.
     */
    fun getShowBannerReviewExams(): Boolean {
        return sharedPref.getBoolean("SHOW_BANNER_REVIEW_EXAMS", true)
    }

    fun setHideBannerReviewExams() {
        sharedPref.put("SHOW_BANNER_REVIEW_EXAMS", false)
    }

    /**
     * The same pairing applies to points of care, under a separate key, so hiding one banner
     * leaves the other untouched.
     */
    fun getShowBannerReviewPointsOfCare(): Boolean {
        return sharedPref.getBoolean("SHOW_BANNER_REVIEW_POINTS_OF_CARE", true)
    }

    fun setHideBannerReviewPointsOfCare() {
        sharedPref.put("SHOW_BANNER_REVIEW_POINTS_OF_CARE", false)
    }
}
