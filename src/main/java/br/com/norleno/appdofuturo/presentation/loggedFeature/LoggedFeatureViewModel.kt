/*
 * Loads a customer's contacts, checks for a remote notice that blocks login, subscribes the device
 * to a push topic and sends analytics events for the logged-in area. Screens observe the LiveData
 * fields, which are updated with postValue so that flow collectors and repository callbacks can
 * write them from any thread. Contacts and topic encryption arrive as Result values from
 * RetrofitRepository flows. The login notice arrives through success and failure callbacks from
 * FirebaseRepository. Every path in the notice check ends by posting either the notice or null, so
 * an observer always gets an answer.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.BuildConfig
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.domain.DeadSystem
import br.com.norleno.appdofuturo.domain.EncrypterModel
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.toVersionNumber
import br.com.norleno.core.utils.DateUtils
import br.com.norleno.core.utils.LocaleUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.core.utils.getFirstName
import br.com.norleno.core.utils.toDate
import br.com.norleno.login.domain.response.IdentityUser
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class LoggedFeatureViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val retrofitRepository: RetrofitRepository,
    private val analytics: AppAnalytics,
) : ViewModel() {

    /**
     * Set to true when the contacts flow starts and back to false in onCompletion, which runs
     * whether the flow ends normally, fails or is cancelled.
     */
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Holds the active notice, or null when there is none, it is disabled, out of its version or
     * date range, or the fetch failed.
     */
    val deadFeatureLoginObservable = MutableLiveData<DeadSystem?>()
    /**
     * Carries a single-entry map from the customer's formatted first name to that customer with
     * the fetched contacts.
     */
    val customerContactsObservable = MutableLiveData<Map<String, IdentityUser>?>()
    /**
     * Receives Unit each time a contacts request comes back as a failed Result.
     */
    val customerContactsErrorObservable = MutableLiveData<Unit?>()

    fun getUserContacts(customer: IdentityUser) {
        viewModelScope.launch {
            // Null cpf or birthday are sent as empty strings rather than skipping the request.
            retrofitRepository.doLoginByCpf(customer.cpf.orEmpty(), customer.birthday.orEmpty())
                .flowOn(Dispatchers.Default)
                .onStart { showLoading.postValue(true) }
                .onCompletion { showLoading.postValue(false) }
                .collect {
                    // A kotlin Result is either a success or holds an exception, so only one of
                    // these two branches runs for each emission.
                    if (it.isSuccess) {
                        // The key comes from getFirstName and capitalizeWords applied to the full
                        // name, or to an empty string if it is null. The value copies every
                        // customer field except contacts, which come from the response and are
                        // null if the success value is null.
                        val mapFormatted = mapOf(
                            customer.fullName.orEmpty().getFirstName().capitalizeWords() to
                                    IdentityUser(
                                        id = customer.id,
                                        clientId = customer.clientId,
                                        fullName = customer.fullName,
                                        cpf = customer.cpf,
                                        gender = customer.gender,
                                        birthday = customer.birthday,
                                        profilePictureUrl = customer.profilePictureUrl,
                                        contacts = it.getOrNull()?.contacts
                                    )
                        )
                        customerContactsObservable.postValue(mapFormatted)
                    }
                    if (it.exceptionOrNull() != null) {
                        customerContactsErrorObservable.postValue(Unit)
                    }
                }
        }
    }

    fun sendTagCriticalServiceSidewayClick(feature: String) {
        // The feature name is sent under the "service_name" key, and the close event below uses
        // the same key.
        val bundle = Bundle().apply {
            putString("service_name", feature)
        }
        analytics.addEvent("criticalservice_sideway_click").track(bundle)
    }

    fun sendTagCriticalServiceCloseClick(feature: String) {
        val bundle = Bundle().apply {
            putString("service_name", feature)
        }
        analytics.addEvent("criticalservice_close_click").track(bundle)
    }

    fun sendTagLoggedFeature() {
        analytics.addEvent("login_required_continue_click").track()
    }

    fun sendTagUsersLoginClick() {
        analytics.addEvent("users_login_click").track()
    }

    fun sendTagUsersAddNewClick() {
        analytics.addEvent("users_add_new_click").track()
    }

    fun sendTagUsersSwitchClick() {
        analytics.addEvent("users_switch_click").track()
    }

    fun checkDeadFeatureLogin() {
        // The second lambda is the failure path and clears the notice, so a failed fetch never
        // leaves an older notice in place.
        firebaseRepository.getDeadFeature(
            DeadFeatureOption.LOGIN,
            { deadModel ->
                if (deadModel?.feature != null) {
                    with(deadModel.feature) {
                        // Today's date is formatted as text and parsed back with the same day
                        // pattern, which drops the time of day, so the check compares whole
                        // calendar days.
                        val dayFormat = SimpleDateFormat("dd/MM/yyyy", LocaleUtils.PT_BR)
                        val currentDate = dayFormat.parse(DateUtils.getCurrentDate("dd/MM/yyyy", LocaleUtils.PT_BR))
                        // If toDate returns null, the condition below fails and null is posted.
                        val limitDate = this.limitDate.toDate("dd/MM/yyyy")
                        // The notice only applies to app versions it targets and until its limit date
                        if (BuildConfig.VERSION_NAME.toVersionNumber() <= androidVersion.toVersionNumber() &&
                            this.enabled && limitDate != null && currentDate != null
                        ) {
                            // The comparison includes the limit date, so the notice is still shown
                            // on that day and cleared from the next day on.
                            if (currentDate <= limitDate) {
                                deadFeatureLoginObservable.postValue(deadModel.feature)
                            } else {
                                deadFeatureLoginObservable.postValue(null)
                            }
                        } else {
                            deadFeatureLoginObservable.postValue(null)
                        }
                    }
                } else {
                    deadFeatureLoginObservable.postValue(null)
                }
            },
            {
                deadFeatureLoginObservable.postValue(null)
            }
        )
    }
    fun subscribeToNotification(sharedPref: SharedPref) {
        // The client id and region are read from the given SharedPref on every call.
        val customerId = LoginUtils.getClientId(sharedPref)
        val regional = LoginUtils.getRegional(sharedPref)
        // Missing or empty state initials both end up as an empty string, which selects the
        // shorter topic form below.
        val initials = regional?.state?.initials?.takeIf { it.isNotEmpty() } ?: ""
        // For example, client id 123 with initials SP gives "123-WE-SP", and with no initials it
        // gives "123-WE".
        val topic = if (initials.isNotEmpty())
            "$customerId-${"WE".uppercase(Locale.ROOT)}-$initials"
        else "$customerId-${"WE".uppercase(Locale.ROOT)}"

        viewModelScope.launch {
            // The repository returns a Result holding a map. Only the map's values, the encrypted
            // topics, are used for subscribing.
            retrofitRepository.encryptList(arrayOf(topic))
                .collect(subscribeToEncryptedTopics())
        }
    }

    /**
     * A new collector is built for each subscribe call. It ignores the map keys.
     */
    private fun subscribeToEncryptedTopics() = object : FlowCollector<Result<Map<String, String>>> {
        override suspend fun emit(value: Result<Map<String, String>>) {
            if (value.isSuccess) {
                // A successful Result with a null map subscribes to nothing and logs nothing.
                value.getOrNull()?.values?.forEach { encryptedTopic ->
                    if (encryptedTopic.isNotEmpty()) {
                        // The subscription finishes asynchronously, and its outcome is only
                        // written to the log and never reported to the UI.
                        FirebaseMessaging.getInstance().subscribeToTopic(encryptedTopic)
                            .addOnCompleteListener { task ->
                                if (task.isSuccessful && BuildConfig.DEBUG) {
                                    Log.d(
                                        TAG,
                                        "Succesfully subscribe to the right topic."
                                    )
                                } else {
                                    Log.d(TAG, "Failed to subscribe topic to FCM.")
                                }
                            }
                    } else {
                        Log.d(TAG, "Failed to trying to subscribe topic to FCM")
                    }
                }
            } else {
                Log.d(TAG, "Failed to trying to subscribe topic to FCM")
            }
        }
    }

    companion object {
        private const val TAG = "NotificationManager"
    }
}
