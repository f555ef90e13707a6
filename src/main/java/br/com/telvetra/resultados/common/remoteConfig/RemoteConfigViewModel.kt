/*
 * Decides whether the results review banner appears by combining two sources. One is a
 * device-local flag, stored once the user closes the banner. The other is the Remote Config value,
 * fetched on request and posted to an observable.
 */
package br.com.telvetra.resultados.common.remoteConfig

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Whether the results review banner is shown: Remote Config "resultsReview" and the user not
 * having closed it on this device.
 */
class RemoteConfigViewModel(
    private val sharedPref: SharedPref,
    private val remoteConfig: FirebaseRemoteConfig
) : ViewModel() {

    val scheduleReviewFlag = MutableLiveData<Boolean>()

    /**
     * True until setHideBannerReviewResults has stored the flag.
     */
    val showBannerReviewResults: Boolean
        get() = !sharedPref.getBoolean(HIDE_BANNER_REVIEW_RESULTS)

    fun setHideBannerReviewResults() {
        sharedPref.put(HIDE_BANNER_REVIEW_RESULTS, true)
    }

    fun getInternalReview() {
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // Posts on completion whether the fetch succeeded or failed, so a failed fetch still
            // posts the last activated or default value.
            scheduleReviewFlag.postValue(remoteConfig.getBoolean(RESULTS_REVIEW))
        }
    }

    private companion object {
        const val HIDE_BANNER_REVIEW_RESULTS = "HIDE_BANNER_REVIEW_RESULTS"
        const val RESULTS_REVIEW = "resultsReview"
    }
}
