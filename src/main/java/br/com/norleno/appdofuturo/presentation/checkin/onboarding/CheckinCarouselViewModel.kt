/*
 * Loads the check-in carousel content and exposes it through LiveData, with a separate stored
 * check-in URL and a set of analytics tags. getCheckinOnboard fetches the onboarding items, sorts
 * them by order and hands them to setCheckinOnboardImage. That method resolves one photo per item
 * and publishes the thumbnails and the item list together, after the last photo callback arrives.
 * showProgress is raised before the fetch and lowered as soon as the item list or a failure comes
 * back, which can be before the photos are resolved.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.CheckinOnboard
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail

import javax.inject.Inject

class CheckinCarouselViewModel @Inject constructor(
    private val analytics: AppAnalytics,
    private val firebaseRepository: FirebaseRepository
) : ViewModel() {

    val onboardListObservable = MutableLiveData<List<CheckinOnboard>>()
    val onboardListImageObservable = MutableLiveData<List<DownloadingThumbnail>>()
    val showProgress = MutableLiveData<Boolean>()
    /**
     * Plain var rather than LiveData, so readers see the initial value until loadCheckinUrl's
     * success callback runs; a failure leaves it unchanged.
     */
    var checkinUrl: String = ""

    fun loadCheckinUrl() {
        firebaseRepository.getCheckinUrl(
            onSuccess = {
                checkinUrl = it.urlCheckinAC
            },
            onFailure = { }
        )
    }

    fun getCheckinOnboard() {
        // Runs only while nothing non-empty has been published, so a repeat call on a retained
        // ViewModel reuses the loaded list; an empty published list does not block a new fetch.
        if (onboardListObservable.value.isNullOrEmpty()) {
            showProgress.postValue(true)
            firebaseRepository.getCheckinOnboard(
                onSuccess = { onboardList ->

                    showProgress.postValue(false)
                    if (onboardList.isEmpty()) {
                        // An empty result skips the photo lookups and is published directly.
                        onboardListObservable.postValue(onboardList.sortedBy { it.order })

                    } else {
                        // Sorting here fixes the order of the published item list, e.g. orders
                        // 3,1,2 are published as 1,2,3.
                        setCheckinOnboardImage(onboardList.sortedBy { it.order })
                    }
                }, onFailure = {
                    showProgress.postValue(false)
                }
            )
        }
    }

    private fun setCheckinOnboardImage(onboardList: List<CheckinOnboard>) {
        val downloadList = arrayListOf<DownloadingThumbnail>()
        // Counts down once per photo callback, so publishing needs every getPhoto call to invoke
        // its callback.
        var pendingImages = onboardList.size

        onboardList.forEach { onboard ->
            firebaseRepository.getPhoto(onboard.imagePath) { uri ->
                downloadList.add(DownloadingThumbnail(onboard.order, uri = uri))
                pendingImages -= 1
                // Publish only once every image has been resolved
                if (pendingImages == 0) {
                    // The thumbnail list is posted before the item list.
                    onboardListImageObservable.postValue(downloadList)
                    onboardListObservable.postValue(onboardList)
                }
            }
        }
    }

    fun sendTagContinueFirstClick() {
        analytics.addEvent(action = "continue_first_click").track()
    }

    fun sendTagContinueSecondClick() {
        analytics.addEvent(action = "continue_second_click").track()
    }

    fun sendTagGoCheckinAcButtonClick() {
        analytics.addEvent(action = "go_checkin_ac_button_click").track()
    }

    fun sendTagBackFirstClick() {
        analytics.addEvent(action = "back_first_click").track()
    }

    fun sendTagBackSecondClick() {
        analytics.addEvent(action = "back_second_click").track()
    }

    fun sendTagBackThirdClick() {
        analytics.addEvent(action = "back_third_click").track()
    }

    fun sendTagJumpFirstStepClick() {
        analytics.addEvent(action = "jump_first_step_click").track()
    }

    fun sendTagJumpSecondStepClick() {
        analytics.addEvent(action = "jump_second_step_click").track()
    }
}
