/*
 * Runs the main screen's startup sequence and exposes each outcome as LiveData. The sequence is a
 * chain of repository callbacks: app URLs, then app texts, then the update check, then
 * SensediaUtils credentials, review configurations, the whole-app block check and finally feature
 * toggles. getPrivacyPolicyData enters the chain at its start, and getCredentials enters at the
 * update check. A forced update or an active block stops the chain by posting to an observable
 * instead of calling the next step. Most steps store what they fetch in the SharedPref handed down
 * the chain. Other calls check per-feature blocks, load schedule menus, actions and contacts, read
 * a remote-config flag and send analytics tags.
 */
package br.com.norleno.appdofuturo.presentation

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.AuthCredentials
import br.com.norleno.appdofuturo.domain.BrandPhones
import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.domain.DeadSystem
import br.com.norleno.appdofuturo.domain.Toggle
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.AuthUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.filterContatcts
import br.com.norleno.appdofuturo.utils.toVersionNumber
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.utils.DateUtils
import br.com.norleno.core.utils.LocaleUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.toDate
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.domain.PrivacyData
import br.com.norleno.minhaagenda.domain.ScheduleAction

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.text.SimpleDateFormat

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The collaborators are injected, but several methods also take a SharedPref argument. Those
 * methods write to the argument, not to the injected sharedPref, which only setShowBannerReview
 * uses.
 */
class MainViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val analytics: AppAnalytics,
    private val remoteConfig: FirebaseRemoteConfig,
    private val sharedPref: SharedPref
) : ViewModel() {

    /**
     * Holds the toggles posted at the very end of the startup chain. It stays unset when the
     * toggle fetch fails or when an earlier step stops the chain.
     */
    val featureTogglesObservable = MutableLiveData<List<Map<String, Toggle>>>()
    /**
     * Holds the remote version string when it ranks above the local version. Posting here ends the
     * startup chain, so no later step runs.
     */
    val forceUpdateObservable = MutableLiveData<String>()
    /**
     * Set only when the whole app is blocked. On every other outcome the chain moves on to feature
     * toggles and this value is never posted.
     */
    val deadSystemObservable = MutableLiveData<DeadSystem>()
    /**
     * Unlike deadSystemObservable, this always receives a value: the active block for results, or
     * null on every other outcome, including fetch errors.
     */
    val deadFeatureResultsObservable = MutableLiveData<DeadSystem>()
    val deadFeatureSchedulesObservable = MutableLiveData<DeadSystem>()
    /**
     * Holds null when checkConsents is given a null TelvetraLgpd, because the safe call yields
     * null.
     */
    val isConsentsAccepted = MutableLiveData<Boolean>()
    val scheduleMenusObservable = MutableLiveData<List<FirebaseScheduleExam>>()
    val scheduleActionObservable = MutableLiveData<ScheduleAction?>()
    val contactsObservable = MutableLiveData<BrandPhones?>()

    /**
     * The mutable backing field stays private so that only showResultsOldScreen can write it.
     * Observers see the read-only showResultsOldScreen.
     */
    private val _showResultsOldScreen = MutableLiveData<Boolean?>()
    val showResultsOldScreen: LiveData<Boolean?> = _showResultsOldScreen

    /**
     * Starts the remote-config fetch as soon as the ViewModel is created, so the flag is usually
     * known before the screen asks for it.
     */
    init {
        showResultsOldScreen()
    }

    /**
     * Each tab tag builds an event with addEvent and sends it with track(), with no extra
     * parameters. Only the event name differs between these five methods.
     */
    fun sendTagTabHomeClick() {
        analytics.addEvent("tab_home_click")
            .track()
    }

    fun sendTagTabMoreClick() {
        analytics.addEvent("tab_more_click")
            .track()
    }

    fun sendTagTabResultClick() {
        analytics.addEvent("tab_result_click")
            .track()
    }

    fun sendTagTabNotificationClick() {
        analytics.addEvent("tab_notification_click")
            .track()
    }

    fun sendTagTabScheduleClick() {
        analytics.addEvent("tab_schedule_click")
            .track()
    }

    /**
     * This is the last step of the startup chain. It stores the toggles before posting them, so
     * anything reading SharedPref after the observer fires sees the same data. Errors are
     * swallowed, so observers get nothing.
     */
    fun fetchFeatureToggle(sharedPref: SharedPref) {
        firebaseRepository.getFeatureToggles(
            success = { toggles ->
                FeatureToggleUtils.storeFeatureToggle(sharedPref, toggles)

                featureTogglesObservable.postValue(toggles)
            },
            error = {
                // do nothing
            }
        )
    }

    fun showResultsOldScreen() {
        // The completion listener runs on the main thread, which is why setting .value directly is
        // allowed here instead of postValue. A failed fetch yields false, so the flag is never
        // left null after completion.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                _showResultsOldScreen.value = remoteConfig.getBoolean("showResultsOldScreen")
            } else 
                _showResultsOldScreen.value = false
        }
    }

    /**
     * Turns on all four review-banner flags in the injected sharedPref at once. The flags are only
     * ever written as true here.
     */
    fun setShowBannerReview() {
        sharedPref.put("SHOW_BANNER_REVIEW_SCHEDULES", true)
        sharedPref.put("SHOW_BANNER_REVIEW_RESULTS", true)
        sharedPref.put("SHOW_BANNER_REVIEW_EXAMS", true)
        sharedPref.put("SHOW_BANNER_REVIEW_POINTS_OF_CARE", true)
    }

    fun unsubscribeCustomer(topicName: String) {
        firebaseRepository.unsubscribeFromTopic(topicName)
    }

    /**
     * On success the chain goes on to review configurations. On error it skips both review
     * configurations and the block check and goes straight to feature toggles.
     */
    private fun fetchSensediaCredentials(sharedPref: SharedPref) {
        firebaseRepository.getSensediaCredentials(
            success = { credentials ->
                SensediaUtils.storeCredentials(sharedPref, credentials)

                fetchReviewConfigurations(sharedPref)
            },
            error = {
                fetchFeatureToggle(sharedPref)
            }
        )
    }

    /**
     * Both branches lead to fetchDeadSystem. A failed review-configuration fetch only means
     * nothing is stored, and the chain carries on.
     */
    private fun fetchReviewConfigurations(sharedPref: SharedPref) {
        firebaseRepository.getReviewConfigurations(
            success = { reviewConfigurations ->
                ReviewUtils.storeReviewConfigurations(sharedPref, reviewConfigurations)

                fetchDeadSystem(sharedPref)
            },
            error = {
                fetchDeadSystem(sharedPref)
            }
        )
    }

    /**
     * Blocks the whole app only when four things hold: a block is configured, it is enabled, the
     * local version ranks at or below the remote androidVersion, and today is on or before the
     * limit date. Every other outcome, including a fetch error, continues to feature toggles.
     */
    private fun fetchDeadSystem(sharedPref: SharedPref) {
        firebaseRepository.getFullDeadSystem(
            success = { fullDeadSystem ->
                val deadSystem = fullDeadSystem?.deadSystem
                if (deadSystem != null) {
                    val formatDate = "dd/MM/yyyy"
                    val dateFormat = SimpleDateFormat(
                        formatDate,
                        LocaleUtils.PT_BR
                    )

                    // Formatting the current date as dd/MM/yyyy and parsing it back drops the time
                    // of day. today is therefore midnight, so comparing it with limit compares
                    // calendar days.
                    val today = dateFormat.parse(
                        DateUtils.getCurrentDate(formatDate, LocaleUtils.PT_BR)
                    )

                    val limit = deadSystem.limitDate.toDate(formatDate)

                    // Compares the running version with the remote one through toVersionNumber. If
                    // androidVersion is also "3.14.0", both convert to the same value, <= holds
                    // and the block applies.
                    val currentVersionOSLocal = "3.14.0".toVersionNumber()

                    val androidVersionNumber = deadSystem.androidVersion.toVersionNumber()

                    // The app is blocked only while its version is covered and the limit date has not passed
                    if (currentVersionOSLocal <= androidVersionNumber
                        && deadSystem.enabled
                        && limit != null && today != null
                    ) {
                        // The limit date is inclusive. On the limit day itself today equals limit,
                        // so the app is still blocked, and from the next day the chain falls
                        // through to feature toggles.
                        if (today <= limit) {
                            deadSystemObservable.postValue(deadSystem)

                        } else fetchFeatureToggle(sharedPref)
                    } else fetchFeatureToggle(sharedPref)
                } else fetchFeatureToggle(sharedPref)
            },
            error = {
                fetchFeatureToggle(sharedPref)
            }
        )
    }

    /**
     * Looks for the first map in the list whose first key is "android" and takes that map's first
     * value. For example, [{"ios": a}, {"android": b}] gives b. When no such entry exists, or the
     * fetch fails, the chain continues to credentials.
     */
    private fun checkForUpdates(sharedPref: SharedPref) {
        firebaseRepository.getAppUpdates(
            success = { appUpdates ->
                val version = appUpdates.firstOrNull { it.keys.first() == "android" }
                    ?.values?.first()

                if (version != null) {
                    val currentVersionOSLocal = "3.14.0".toVersionNumber()

                    val forceUpdateVersion = version.toVersionNumber()

                    // The comparison is strict: a remote version equal to "3.14.0" does not force
                    // an update, while one that converts to a higher value posts the string and
                    // ends the chain.
                    if (currentVersionOSLocal < forceUpdateVersion) {
                        forceUpdateObservable.postValue(version)
                    } else {
                        fetchSensediaCredentials(sharedPref)
                    }
                } else {
                    fetchSensediaCredentials(sharedPref)
                }
            },
            error = {
                fetchSensediaCredentials(sharedPref)
            }
        )
    }

    /**
     * Uses the same enabled, version and inclusive-date rules as fetchDeadSystem, but for the
     * results feature only. Every non-blocking outcome posts null instead of continuing any chain.
     */
    fun checkDeadFeatureResults() {
        firebaseRepository.getDeadFeature(
            DeadFeatureOption.RESULTS,
            success = { deadFeature ->
                val feature = deadFeature?.feature
                if (feature != null) {
                    val formatDate = "dd/MM/yyyy"
                    val dateFormat = SimpleDateFormat(
                        formatDate,
                        LocaleUtils.PT_BR
                    )

                    val today = dateFormat.parse(
                        DateUtils.getCurrentDate(formatDate, LocaleUtils.PT_BR)
                    )
                    val limit = feature.limitDate.toDate(formatDate)

                    val currentVersionOSLocal = "3.14.0".toVersionNumber()

                    val androidVersionNumber = feature.androidVersion.toVersionNumber()

                    if (currentVersionOSLocal <= androidVersionNumber
                        && feature.enabled
                        && limit != null && today != null
                    ) {
                        if (today <= limit) {
                            deadFeatureResultsObservable.postValue(feature)
                        } else deadFeatureResultsObservable.postValue(null)
                    } else deadFeatureResultsObservable.postValue(null)
                } else deadFeatureResultsObservable.postValue(null)
            },
            error = {
                deadFeatureResultsObservable.postValue(null)
            }
        )
    }

    /**
     * Mirrors checkDeadFeatureResults for the schedules feature. Its outcome is posted to
     * deadFeatureSchedulesObservable, with null meaning not blocked.
     */
    fun checkDeadFeatureSchedules() {
        firebaseRepository.getDeadFeature(
            DeadFeatureOption.SCHEDULES,
            success = { deadFeature ->
                val feature = deadFeature?.feature
                if (feature != null) {
                    val formatDate = "dd/MM/yyyy"
                    val dateFormat = SimpleDateFormat(
                        formatDate,
                        LocaleUtils.PT_BR
                    )

                    val today = dateFormat.parse(
                        DateUtils.getCurrentDate(formatDate, LocaleUtils.PT_BR)
                    )
                    val limit = feature.limitDate.toDate(formatDate)

                    val currentVersionOSLocal = "3.14.0".toVersionNumber()

                    val androidVersionNumber = feature.androidVersion.toVersionNumber()

                    if (currentVersionOSLocal <= androidVersionNumber
                        && feature.enabled
                        && limit != null && today != null
                    ) {
                        if (today <= limit) {
                            deadFeatureSchedulesObservable.postValue(feature)
                        } else deadFeatureSchedulesObservable.postValue(null)
                    } else deadFeatureSchedulesObservable.postValue(null)
                } else deadFeatureSchedulesObservable.postValue(null)
            },
            error = {
                deadFeatureSchedulesObservable.postValue(null)
            }
        )
    }

    /**
     * Sends the affected feature name under the "service_name" key. The close tag below uses the
     * same bundle shape with a different event name.
     */
    fun sendTagCriticalServiceSidewayClick(feature: String) {
        val bundle = Bundle().apply {
            putString("service_name", feature)
        }
        analytics.addEvent("criticalservice_sideway_click")
            .track(bundle)
    }

    fun sendTagCriticalServiceCloseClick(feature: String) {
        val bundle = Bundle().apply {
            putString("service_name", feature)
        }
        analytics.addEvent("criticalservice_close_click")
            .track(bundle)
    }

    /**
     * When the stored email or password is null or empty, the values are read from remote config,
     * stored, and only then does the update check run. The update check is reached only from the
     * success branch of that fetch. With both values already present, it runs at once.
     */
    fun getCredentials(sharedPref: SharedPref) {
        val credentials = AuthUtils.getCredentials(sharedPref)
        if (credentials.email.isNullOrEmpty() || credentials.password.isNullOrEmpty()) {
            remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    remoteConfig.activate()

                    val emailBiometric = remoteConfig.getString("firestore_auth_email")
                    val passwordBiometric = remoteConfig.getString("firestore_auth_password")

                    val newCredentials = AuthCredentials().apply {
                        email = emailBiometric
                        password = passwordBiometric
                    }

                    AuthUtils.storeCredentials(sharedPref, newCredentials)

                    checkForUpdates(sharedPref)
                }
            }
        } else {
            checkForUpdates(sharedPref)
        }
    }

    /**
     * Runs inside viewModelScope, so the work is cancelled when the ViewModel is cleared, and the
     * result is posted rather than set.
     */
    fun checkConsents(lgpd: TelvetraLgpd?) {
        viewModelScope.launch {
            isConsentsAccepted.postValue(lgpd?.checkConsents())
        }
    }

    /**
     * Posts the menus for the given regional. Errors leave the previous value in place.
     */
    fun getMenus(regional: String?) {
        firebaseRepository.getScheduleMenus(
            regional,
            success = { menus ->
                scheduleMenusObservable.postValue(menus)
            },
            error = {
                // do nothing
            }
        )
    }

    /**
     * Posts the action for the given regional, which may be null. Errors leave the previous value
     * in place.
     */
    fun getScheduleActions(regional: String?) {
        firebaseRepository.getScheduleAction(
            regional,
            success = { action ->
                scheduleActionObservable.postValue(action)
            },
            error = {
                // do nothing
            }
        )
    }

    /**
     * This is the entry point of the full startup chain. Both branches continue to
     * getConsentExceptionMessage: on success with the fetched privacy-policy URL after storing all
     * URLs, and on error with a built-in URL string and nothing stored.
     */
    fun getPrivacyPolicyData(sharedPref: SharedPref) {
        viewModelScope.launch {
            firebaseRepository.getAppUrls(
                success = { urls ->
                    LoginUtils.storeFirebaseUrls(sharedPref, urls)
                    getConsentExceptionMessage(
                        urls.privacyPolicy,
                        sharedPref
                    )
                },
                error = {
                    getConsentExceptionMessage(
                        "\"https://dpo.privacytools.com.br/policy-view" +
                                "/POLICY_ID/1/poli%CC%81tica-de-privacidade/pt_BR?" +
                                "s=1670867684492\"",
                        sharedPref
                    )
                }
            )
        }
    }

    /**
     * Sets the global AppSettings.privacyData in both branches, falling back to a built-in HTML
     * message when the texts cannot be fetched. In both cases it then continues to the update
     * check, so a failure here never stops startup.
     */
    private fun getConsentExceptionMessage(privacyPolicyUrl: String, sharedPref: SharedPref) {
        viewModelScope.launch {
            firebaseRepository.getAppTexts(
                success = { texts ->
                    AppSettings.privacyData = PrivacyData(privacyPolicyUrl, texts.consentsException)
                    checkForUpdates(sharedPref)
                },
                error = {
                    AppSettings.privacyData =
                        PrivacyData(
                            privacyPolicyUrl,
                            "<!DOCTYPE html> <html> " +
                                    "<body> " +
                                    " <p>Estamos trabalhando para melhorar a gestão do seu " +
                                    "consentimento e aprimorar ainda mais nosso Programa de " +
                                    "Privacidade. Caso queira alterar suas preferências de " +
                                    "consentimento, por favor, acesse o <b><a " +
                                    "href=\"https://portal.privacytools.com.br/" +
                                    "portal/PORTAL_ID/\">site</a></b> " +
                                    "ou envie um e-mail para <b>privacidade@empresa.example" +
                                    "</b>.</p>" +
                                    "   </body> </html>"
                        )
                    checkForUpdates(sharedPref)
                }
            )
        }
    }

    /**
     * The fetch always uses the fixed key "WE", and the caller's regional is used only to narrow
     * the stored list with filterContatcts. On a null list or an error, the stored list is cleared
     * and null is posted.
     */
    fun getContactsPhone(regional: String?, sharedPref: SharedPref) {
        firebaseRepository.getContactsByRegional(
            "WE",
            success = { listContacts ->
                if (listContacts != null) {
                    LoginUtils.storeContactsList(sharedPref, listContacts)

                    val contacts = filterContatcts(listContacts, regional)
                    contactsObservable.postValue(contacts)
                } else {
                    LoginUtils.storeContactsList(sharedPref, null)
                    contactsObservable.postValue(null)
                }
            },
            error = {
                LoginUtils.storeContactsList(sharedPref, null)
                contactsObservable.postValue(null)
            }
        )
    }
}
