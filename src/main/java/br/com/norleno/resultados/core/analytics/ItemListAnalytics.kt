/*
 * Wraps the shared analytics client with one method per exam-list screen event: list display,
 * pull, search, filter open, clean and apply, errors, retries, downloads, shares and item taps.
 * Each method builds an event from a fixed name with addEvent and sends it at once with track().
 * No parameters or attributes are attached, so the name is all that tells the events apart.
 * Callers invoke the matching method when the interaction or screen state occurs.
 */
package br.com.norleno.resultados.core.analytics

import br.com.norleno.core.analytics.TelvetraAnalytics

/**
 * Holds no state besides the injected client, so repeated calls send repeated events and nothing
 * is deduplicated.
 */
class ItemListAnalytics(private val analytics: TelvetraAnalytics) {
    fun sendTagShowResultExamList() {
        analytics.addEvent("show_result_exam_list").track()
    }

    fun sendTagResultExamFileDownloadClick() {
        analytics.addEvent("result_exam_file_download_click").track()
    }

    fun sendTagResultExamFileShareClick() {
        analytics.addEvent("result_exam_file_share_click").track()
    }

    fun sendTagResultExamSeeAllClick() {
        analytics.addEvent("result_exam_see_all_click").track()
    }

    fun sendTagShowResultExamPull() {
        analytics.addEvent("show_result_exam_pull").track()
    }

    /**
     * Sends "show_result_error_connection", while sendTagShowErrorConnection below sends the
     * unprefixed "show_error_connection"; these are two separate event names.
     */
    fun sendTagResultErrorConnection() {
        analytics.addEvent("show_result_error_connection").track()
    }

    fun sendTagResultExamSearchClick() {
        analytics.addEvent("result_exam_search_click").track()
    }

    fun sendTagResultExamFilterStatusClick() {
        analytics.addEvent("result_exam_filter_status_click").track()
    }

    fun sendTagResultExamFilterDoctorClick() {
        analytics.addEvent("result_exam_filter_doctor_click").track()
    }

    fun sendTagResultExamFilterTypeClick() {
        analytics.addEvent("result_exam_filter_type_click").track()
    }

    /**
     * Filter events come in open, clean and apply triples for doctor, status and type; renaming a
     * string here changes the tracked event key.
     */
    fun sendTagResultExamFilterDoctorCleanClick() {
        analytics.addEvent("result_exam_filter_doctor_clean_click").track()
    }

    fun sendTagResultExamFilterStatusCleanClick() {
        analytics.addEvent("result_exam_filter_status_clean_click").track()
    }

    fun sendTagResultExamFilterTypeCleanClick() {
        analytics.addEvent("result_exam_filter_type_clean_click").track()
    }

    fun sendTagResultExamFilterDoctorApplyClick() {
        analytics.addEvent("result_exam_filter_doctor_apply_click").track()
    }

    fun sendTagResultExamFilterStatusApplyClick() {
        analytics.addEvent("result_exam_filter_status_apply_click").track()
    }

    fun sendTagResultExamFilterTypeApplyClick() {
        analytics.addEvent("result_exam_filter_type_apply_click").track()
    }

    fun sendTagResultExamListItemClick() {
        analytics.addEvent("result_exam_list_item_click").track()
    }

    fun sendTagShowResultExamEmptyList() {
        analytics.addEvent("show_result_exam_empty_list").track()
    }

    fun sendTagShowErrorConnection() {
        analytics.addEvent("show_error_connection").track()
    }

    fun sendTagShowResultExamError() {
        analytics.addEvent("show_result_exam_error").track()
    }

    /**
     * Shares the "_error_filtered" segment with the filtered retry and clean click methods below,
     * which keeps these events apart from the unfiltered error path.
     */
    fun sendTagShowResultExamErrorFiltered() {
        analytics.addEvent("show_result_exam_error_filtered").track()
    }

    fun sendTagResultExamErrorTryClick() {
        analytics.addEvent("result_exam_error_try_click").track()
    }

    fun sendTagResultExamErrorFilteredTryClick() {
        analytics.addEvent("result_exam_error_filtered_try_click").track()
    }

    fun sendTagResultExamErrorFilteredCleanClick() {
        analytics.addEvent("result_exam_error_filtered_clean_click").track()
    }

    fun sendTagResultExamSearchCloseClick() {
        analytics.addEvent("result_exam_search_close_click").track()
    }

    fun sendTagResultExamTypeClick() {
        analytics.addEvent("result_exam_type_click").track()
    }
}
