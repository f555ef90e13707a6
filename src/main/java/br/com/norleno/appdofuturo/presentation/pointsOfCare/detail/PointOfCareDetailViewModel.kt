/*
 * Keeps a point-of-care detail screen's exam list, publishes either its first three entries or all
 * of them through currentExamsList, derives the matching label and visibility, and sends analytics
 * events for the screen's taps. initExamList must run first, because its toggle publishes the
 * short list.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import javax.inject.Inject

class PointOfCareDetailViewModel @Inject constructor(
    private val analytics: AppAnalytics
) :
    ViewModel() {
    companion object {
        const val INITIAL_EXAM_LIST_LENGTH = 3
    }

    /**
     * True means the full list is shown, or nothing has been published yet. With 5 exams, init
     * posts 3 and sets this to false, so the label reads see_more with 5.
     */
    var seeAllExams = true
    var examsList = ArrayList<String>()
    var currentExamsList = MutableLiveData<List<String>>()

    /**
     * postValue delivers the list later on the main thread, so observers see the new list after
     * this returns.
     */
    fun toggleSeeAllExams() {
        if (seeAllExams) {
            currentExamsList.postValue(examsList.take(INITIAL_EXAM_LIST_LENGTH))
        } else {
            currentExamsList.postValue(examsList)
        }

        seeAllExams = !seeAllExams
    }

    fun getSeeAllLabel(context: Context) = if (seeAllExams) {
        context.getString(R.string.see_less)
    } else {
        context.getString(R.string.see_more, examsList.size.toString())
    }

    fun isSeeAll() = seeAllExams

    /**
     * Skips exams that are already held, then toggles, so a second call also flips the shown list.
     */
    fun initExamList(examList: List<String>) {
        this.examsList.addAll(examList.filter { exam ->
            !examsList.contains(exam)
        })

        toggleSeeAllExams()
    }

    fun getSeeAllLabelVisibility() =
        if (examsList.size > INITIAL_EXAM_LIST_LENGTH) View.VISIBLE else View.GONE

    /**
     * A null id is logged as 0.
     */
    fun sendTagNavigateClick(id: Int?, name: String?) {
        Bundle().apply {
            putInt("point_of_care_id", id ?: 0)
            putString("point_of_care_name", name)
        }.also {
            analytics.addEvent("navigate_click").track(it)
        }
    }

    fun sendTagUnitCardMapClick() {
        analytics.addEvent("unit_card_map_click").track()
    }

    fun sengTagUnitCardCopyAddressClick() {
        analytics.addEvent("unit_card_copy_address_click").track()
    }

    fun sendTagSeeMoreClick() {
        analytics.addEvent("point_of_care_services_show_more_click").track()
    }

    fun sendTagUnitCardShowProceduresClick() {
        analytics.addEvent("unit_card_show_procedures_click").track()
    }

    fun sengTagCardShowFacilitiesClick() {
        analytics.addEvent("unit_card_show_facilities_click").track()
    }

}
