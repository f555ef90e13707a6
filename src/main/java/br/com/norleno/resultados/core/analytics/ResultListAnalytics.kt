/*
 * Sends fixed-name analytics events for the results file list: pull, list display, empty,
 * not-found and error states, item taps, user selection and switching, and order, status, doctor
 * and date filters. Each method calls addEvent with a literal name and track() at once, attaching
 * no attributes. The class holds only the injected client, so it can be shared and called any
 * number of times, each call sending one event.
 */
package br.com.norleno.resultados.core.analytics

import br.com.norleno.core.analytics.TelvetraAnalytics

class ResultListAnalytics(private val analytics: TelvetraAnalytics) {
    fun sendTagShowResultFilePull() {
        analytics.addEvent("show_result_file_pull").track()
    }

    fun sendTagShowResultFileList() {
        analytics.addEvent("show_result_file_list").track()
    }

    fun sendTagShowResultFileEmptyList() {
        analytics.addEvent("show_result_file_empty_list").track()
    }

    /**
     * Not-found is reported as its own event, separate from the empty list event above.
     */
    fun sendTagShowResultFileNotFoundList() {
        analytics.addEvent("show_result_file_not_found_list").track()
    }

    fun sendTagShowResultFileError() {
        analytics.addEvent("show_result_file_error").track()
    }

    fun sendTagShowResultFileErrorFiltered() {
        analytics.addEvent("show_result_file_error_filtered").track()
    }

    /**
     * The method name keeps a Show prefix, but the event it sends is
     * "result_file_error_filtered_clean_click", without show_.
     */
    fun sendTagShowResultFileErrorFilteredCleanClick() {
        analytics.addEvent("result_file_error_filtered_clean_click").track()
    }

    fun sendTagResultFileErrorTryClick() {
        analytics.addEvent("result_file_error_try_click").track()
    }

    fun sendTagResultFileErrorFilteredTryClick() {
        analytics.addEvent("result_file_error_filtered_try_click").track()
    }

    fun sendTagResultFileListItemClick() {
        analytics.addEvent("result_file_list_item_click").track()
    }

    fun sendTagResultFileUserClick() {
        analytics.addEvent("result_file_user_click").track()
    }

    /**
     * User events cover opening the user choice, switching, closing, and the error retry and close
     * taps, all under the result_file_user_ prefix.
     */
    fun sendTagResultFileUserSwitchClick() {
        analytics.addEvent("result_file_user_switch_click").track()
    }

    fun sendTagResultFileUserErrorTryClick() {
        analytics.addEvent("result_file_user_error_try_click").track()
    }

    fun sendTagResultFileUserErrorCloseClick() {
        analytics.addEvent("result_file_user_error_close_click").track()
    }

    /**
     * Each of the four filters has click, apply and clean events; the order and date filters
     * appear here but not in the exam item list events.
     */
    fun sendTagResultFileFilterOrderClick() {
        analytics.addEvent("result_file_filter_order_click").track()
    }

    fun sendTagResultFileFilterStatusClick() {
        analytics.addEvent("result_file_filter_status_click").track()
    }

    fun sendTagResultFileFilterDoctorClick() {
        analytics.addEvent("result_file_filter_doctor_click").track()
    }

    fun sendTagResultFileFilterDateClick() {
        analytics.addEvent("result_file_filter_date_click").track()
    }

    fun sendTagResultFileFilterOrderApplyClick() {
        analytics.addEvent("result_file_filter_order_apply_click").track()
    }

    fun sendTagResultFileFilterDoctorApplyClick() {
        analytics.addEvent("result_file_filter_doctor_apply_click").track()
    }

    fun sendTagResultFileFilterStatusApplyClick() {
        analytics.addEvent("result_file_filter_status_apply_click").track()
    }

    fun sendTagResultFileFilterDateApplyClick() {
        analytics.addEvent("result_file_filter_date_apply_click").track()
    }

    fun sendTagResultFileFilterOrderCleanClick() {
        analytics.addEvent("result_file_filter_order_clean_click").track()
    }

    fun sendTagResultFileFilterDoctorCleanClick() {
        analytics.addEvent("result_file_filter_doctor_clean_click").track()
    }

    fun sendTagResultFileFilterStatusCleanClick() {
        analytics.addEvent("result_file_filter_status_clean_click").track()
    }

    fun sendTagResultFileFilterDateCleanClick() {
        analytics.addEvent("result_file_filter_date_clean_click").track()
    }

    fun sendTagResultFileUserCloseClick() {
        analytics.addEvent("result_file_user_close_click").track()
    }

    /**
     * Uses the same "show_error_connection" name as ItemListAnalytics.sendTagShowErrorConnection,
     * so both screens report into one event.
     */
    fun sendTagShowErrorConnection() {
        analytics.addEvent("show_error_connection").track()
    }
}
