/*
 * Holds the state of an exam manual detail screen. `init` stores the exam, then `fetchData` turns
 * progress on and loads the exam's detail through `retrofitRepository`, splitting it into
 * synonyms, instructions and redirect components posted to LiveData. `getScheduleToken` fetches a
 * token and posts a URL with the token appended. `getUnitDetailById` searches
 * `firebaseRepository`'s points of care for one id. The other methods send analytics events, some
 * carrying product fields from the stored exam, so `init` should run first or those fields fall
 * back to 0 or null.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.ExamInstructions
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.domain.PointOfCare
import br.com.norleno.appdofuturo.domain.RedirectComponent
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import javax.inject.Inject

class ExamManualDetailViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val retrofitRepository: RetrofitRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    /**
     * Set only by `init` and read by the detail request and the schedule-click tag; it stays null
     * until `init` runs.
     */
    var examManual: ExamManual? = null
    var currentSynonymiesObservable = MutableLiveData<List<String>>()
    val showProgress: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Full synonym list from the last successful detail load; `currentSynonymiesObservable`
     * carries only its first `INITIAL_SYNONYMIES_LIST_LENGTH` entries.
     */
    var synonymiesList = arrayListOf<String>()
    var examInstructionsObservable = MutableLiveData<List<ExamInstructions>>()
    var examComponentsObservable = MutableLiveData<List<RedirectComponent>>()
    /**
     * Single-entry map from the `openWebView` flag to the URL to open, so observers receive both
     * values in one emission.
     */
    val openUrlObservable = MutableLiveData<Map<Boolean, String>>()
    val unitDetailObservable = MutableLiveData<PointOfCare>()
    /**
     * Posted with `Unit` both when the lookup finds no matching unit and when the repository call
     * fails.
     */
    val unitDetailError = MutableLiveData<Unit>()

    companion object {
        const val INITIAL_SYNONYMIES_LIST_LENGTH = 3
    }

    fun init(examManual: ExamManual) {
        this.examManual = examManual
    }

    fun fetchData(regionalInitials: String?, lat: Double? = null, lng: Double? = null) {
        showProgress.postValue(true)
        getExamDetail(regionalInitials, lat, lng)
    }

    private fun getExamDetail(regionalInitials: String?, lat: Double? = null, lng: Double? = null) {
        viewModelScope.launch {
            // The product id falls back to 0 when no exam has been set through `init`.
            retrofitRepository.getExamDetail(examManual?.productId ?: 0, "WE", regionalInitials, lat, lng).collect { result ->
                showProgress.postValue(false)
                // A failed result skips every update for this emission, but progress was already
                // turned off on the line above.
                val examDetail = result.getOrNull() ?: return@collect
                // Copied into a fresh `ArrayList`, so a null synonym list becomes empty rather
                // than null.
                synonymiesList = ArrayList(examDetail.synonymies.orEmpty())
                // With 7 synonyms only the first 3 are posted; with 2 synonyms both are posted,
                // since `take` stops at the list's size.
                currentSynonymiesObservable.postValue(synonymiesList.take(INITIAL_SYNONYMIES_LIST_LENGTH))
                examInstructionsObservable.postValue(examDetail.instructions)
                examComponentsObservable.postValue(examDetail.components)
            }
        }
    }

    /**
     * A null `customerId` is sent as an empty string; progress is on from the flow's start until
     * it completes, whether it succeeds or fails.
     */
    fun getScheduleToken(customerId: String?, url: String?, openWebView: Boolean) {
        viewModelScope.launch {
            retrofitRepository.getDigitalScheduleToken(customerId.orEmpty())
                .onStart { showProgress.postValue(true) }
                .onCompletion { showProgress.postValue(false) }
                .collect { result ->
                    val token = result.getOrNull()?.token.orEmpty()
                    // For example, a `url` ending in `t=` plus the token `abc` gives a URL ending
                    // in `t=abc`; a failed request appends an empty token.
                    openUrlObservable.postValue(mapOf(openWebView to "$url$token"))
                }
        }
    }

    fun getUnitDetailById(unitId: Int?) {
        // Loads every point of care and keeps the first whose id equals `unitId`; a null `unitId`
        // never matches, so it ends in `unitDetailError`.
        firebaseRepository.getPointsOfCare(
            onSuccess = {
                val unit = it.find { pointOfCare -> unitId != null && pointOfCare.id == unitId }
                unit?.let { unit ->
                    unitDetailObservable.postValue(unit)
                } ?: kotlin.run {
                    unitDetailError.postValue(Unit)
                }
            },
            onFailure = {
                unitDetailError.postValue(Unit)
            }
        )
    }

    fun sendTagEvent(tagEvent: String) {
        analytics.addEvent(tagEvent).track()
    }

    /**
     * Returns a `View` visibility constant, so the view shows only when the exam's `hasScheduling`
     * is exactly true; a null exam or flag hides it.
     */
    fun hasScheduling() = if (examManual?.hasScheduling == true) View.VISIBLE else View.GONE

    fun sendTagExamManualScheduleClick() {
        // The event bundle carries the product id (0 when unset) and the product name (null when
        // unset).
        Bundle().apply {
            putInt("product_id", examManual?.productId ?: 0)
            putString("product_name", examManual?.productName)
            analytics.addEvent("exam_manual_schedule_click").track(this)
        }
    }

    fun sendTagActionPhoneClick() {
        analytics.addEvent("exam_manual_bottomsheet_phone_click").track()
    }

    fun sendTagSeeMoreClick(){
        analytics.addEvent("exam_manual_names_show_more_click").track()
    }

    fun sendTagSeeLessClick(){
        analytics.addEvent("exam_manual_names_show_less_click").track()
    }
}
