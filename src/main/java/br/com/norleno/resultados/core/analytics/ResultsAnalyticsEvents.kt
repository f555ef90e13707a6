/*
 * Holds the event names used for analytics in the results area as string constants, grouped by
 * screen: analyte detail, exam list, connection errors, exam file, experience, file errors and
 * list, incorporated, and the evolutive bar and sheet views. Names starting with show_ mark
 * something being displayed, and names ending in _click mark a tap. Every entry is a const val, so
 * its value is inlined into each caller at compile time, and changing a value changes the event
 * name reported from then on.
 */
package br.com.norleno.resultados.core.analytics

object ResultsAnalyticsEvents {

    /**
     * Events for a single analyte result: its display, its tooltip, and the share and download
     * actions in the navigation bar.
     */
    const val SHOW_RESULT_ANALYTE = "show_result_analyte"
    const val RESULT_ANALYTE_TOOLTIP_CLICK = "result_analyte_tooltip_click"
    const val RESULT_ANALYTE_NAV_SHARE_CLICK = "result_analyte_nav_share_click"
    const val RESULT_ANALYTE_NAV_DOWNLOAD_CLICK = "result_analyte_nav_download_click"

    /**
     * Each exam list filter (type, doctor, status) uses the same triple: opening the filter,
     * applying it and cleaning it.
     */
    const val SHOW_RESULT_EXAM_LIST = "show_result_exam_list"
    const val RESULT_EXAM_LIST_ITEM_CLICK = "result_exam_list_item_click"
    const val RESULT_EXAM_SEARCH_CLICK = "result_exam_search_click"
    const val RESULT_EXAM_SEARCH_CLOSE_CLICK = "result_exam_search_close_click"
    const val RESULT_EXAM_FILTER_TYPE_CLICK = "result_exam_filter_type_click"
    const val RESULT_EXAM_FILTER_TYPE_APPLY_CLICK = "result_exam_filter_type_apply_click"
    const val RESULT_EXAM_FILTER_TYPE_CLEAN_CLICK = "result_exam_filter_type_clean_click"
    const val RESULT_EXAM_FILTER_DOCTOR_CLICK = "result_exam_filter_doctor_click"
    const val RESULT_EXAM_FILTER_DOCTOR_APPLY_CLICK = "result_exam_filter_doctor_apply_click"
    const val RESULT_EXAM_FILTER_DOCTOR_CLEAN_CLICK = "result_exam_filter_doctor_clean_click"
    const val RESULT_EXAM_FILTER_STATUS_CLICK = "result_exam_filter_status_click"
    const val RESULT_EXAM_FILTER_STATUS_APPLY_CLICK = "result_exam_filter_status_apply_click"
    const val RESULT_EXAM_FILTER_STATUS_CLEAN_CLICK = "result_exam_filter_status_clean_click"
    const val SHOW_RESULT_EXAM_EMPTY_LIST = "show_result_exam_empty_list"
    const val RESULT_EXAM_SEE_ALL_CLICK = "result_exam_see_all_click"
    const val RESULT_EXAM_TYPE_CLICK = "result_exam_type_click"
    /**
     * Two error states are told apart, a plain one and a filtered one, and only the filtered one
     * also has a clean action besides retry.
     */
    const val SHOW_RESULT_EXAM_ERROR = "show_result_exam_error"
    const val RESULT_EXAM_ERROR_TRY_CLICK = "result_exam_error_try_click"
    const val SHOW_RESULT_EXAM_ERROR_FILTERED = "show_result_exam_error_filtered"
    const val RESULT_EXAM_ERROR_FILTERED_TRY_CLICK = "result_exam_error_filtered_try_click"
    const val RESULT_EXAM_ERROR_FILTERED_CLEAN_CLICK = "result_exam_error_filtered_clean_click"
    const val SHOW_RESULT_EXAM_PULL = "show_result_exam_pull"

    /**
     * There are two connection-error display names, the generic one and one carrying the result_
     * prefix, and they are counted as separate events.
     */
    const val SHOW_ERROR_CONNECTION = "show_error_connection"
    const val RESULT_ERROR_CONNECTION_TRY_CLICK = "result_error_connection_try_click"
    const val SHOW_RESULT_ERROR_CONNECTION = "show_result_error_connection"

    /**
     * Events for an opened exam file, including the choice of report language between en and pt
     * and closing that chooser.
     */
    const val SHOW_RESULT_EXAM_FILE = "show_result_exam_file"
    const val RESULT_EXAM_FILE_DOWNLOAD_CLICK = "result_exam_file_download_click"
    const val RESULT_EXAM_FILE_SHARE_CLICK = "result_exam_file_share_click"
    const val RESULT_EXAM_FILE_LANGUAGE_EN_CLICK = "result_exam_file_language_en_click"
    const val RESULT_EXAM_FILE_LANGUAGE_PT_CLICK = "result_exam_file_language_pt_click"
    const val RESULT_EXAM_FILE_LANGUAGE_CLOSE_CLICK = "result_exam_file_language_close_click"
    /**
     * These are kept apart from the in-file download and share events above, so each location
     * reports under its own name.
     */
    const val RESULT_EXAM_NAV_DOWNLOAD_CLICK = "result_exam_nav_download_click"
    const val RESULT_EXAM_NAV_SHARE_CLICK = "result_exam_nav_share_click"
    const val SHOW_RESULT_EXAM_FILE_ERROR = "show_result_exam_file_error"
    /**
     * Unlike the other tap events, this value keeps the show_ prefix of its display event.
     */
    const val SHOW_RESULT_EXAM_FILE_ERROR_TRY_CLICK = "show_result_exam_file_error_try_click"

    const val RESULT_EXAM_EXPERIENCE_CLICK = "result_exam_experience_click"
    const val RESULT_EXAM_EXPERIENCE_CLOSE = "result_exam_experience_close"

    /**
     * File error events mirror the exam error events above, with the filtered variant again
     * carrying a clean action.
     */
    const val SHOW_RESULT_FILE_ERROR = "show_result_file_error"
    const val RESULT_FILE_ERROR_TRY_CLICK = "result_file_error_try_click"
    const val SHOW_RESULT_FILE_ERROR_FILTERED = "show_result_file_error_filtered"
    const val RESULT_FILE_ERROR_FILTERED_TRY_CLICK = "result_file_error_filtered_try_click"
    const val SHOW_RESULT_FILE_ERROR_FILTERED_CLEAN_CLICK = "result_file_error_filtered_clean_click"

    /**
     * File list filters (order, status, date, doctor) follow the same click, apply and clean
     * triple as the exam list, and the user entries cover picking, switching and closing a user
     * and retrying or closing after a user error.
     */
    const val SHOW_RESULT_FILE_EMPTY_LIST = "show_result_file_empty_list"
    const val SHOW_RESULT_FILE_NOT_FOUND_LIST = "show_result_file_not_found_list"
    const val RESULT_FILE_USER_CLICK = "result_file_user_click"
    const val SHOW_RESULT_FILE_LIST = "show_result_file_list"
    const val RESULT_FILE_LIST_ITEM_CLICK = "result_file_list_item_click"
    const val RESULT_FILE_FILTER_ORDER_CLICK = "result_file_filter_order_click"
    const val RESULT_FILE_FILTER_ORDER_APPLY_CLICK = "result_file_filter_order_apply_click"
    const val RESULT_FILE_FILTER_ORDER_CLEAN_CLICK = "result_file_filter_order_clean_click"
    const val RESULT_FILE_FILTER_STATUS_CLICK = "result_file_filter_status_click"
    const val RESULT_FILE_FILTER_STATUS_APPLY_CLICK = "result_file_filter_status_apply_click"
    const val RESULT_FILE_FILTER_STATUS_CLEAN_CLICK = "result_file_filter_status_clean_click"
    const val RESULT_FILE_FILTER_DATE_CLICK = "result_file_filter_date_click"
    const val RESULT_FILE_FILTER_DATE_APPLY_CLICK = "result_file_filter_date_apply_click"
    const val RESULT_FILE_FILTER_DATE_CLEAN_CLICK = "result_file_filter_date_clean_click"
    const val RESULT_FILE_FILTER_DOCTOR_CLICK = "result_file_filter_doctor_click"
    const val RESULT_FILE_FILTER_DOCTOR_APPLY_CLICK = "result_file_filter_doctor_apply_click"
    const val RESULT_FILE_FILTER_DOCTOR_CLEAN_CLICK = "result_file_filter_doctor_clean_click"
    const val RESULT_FILE_USER_ERROR_TRY_CLICK = "result_file_user_error_try_click"
    const val RESULT_FILE_USER_ERROR_CLOSE_CLICK = "result_file_user_error_close_click"
    const val RESULT_FILE_USER_SWITCH_CLICK = "result_file_user_switch_click"
    const val RESULT_FILE_USER_CLOSE_CLICK = "result_file_user_close_click"
    const val SHOW_RESULT_FILE_PULL = "show_result_file_pull"

    const val SHOW_RESULT_INCORPORATED = "show_result_incorporated"
    const val RESULT_INCORPORATED_BACK_CLICK = "result_incorporated_back_click"
    const val RESULT_IMAGE_SUPPORT = "result_image_support"

    /**
     * Evolutive views come in a bar set and a sheet set that share most actions; the bar set also
     * has a graph click and a filter item click.
     */
    const val EXAM_BAR_FILTER_ITEM_CLOSE_CLICK = "exam_bar_filter_item_close_click"
    const val EXAM_EVOLUTIVE_BAR_GRAPH_CLICK = "exam_evolutive_bar_graph_click"
    const val EXAM_EVOLUTIVE_BAR_NEXT_CLICK = "exam_evolutive_bar_next_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_CLICK = "exam_evolutive_bar_filter_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_CLOSE_CLICK = "exam_evolutive_bar_filter_close_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_PERIOD_CLICK = "exam_evolutive_bar_filter_period_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_CLEAN_CLICK = "exam_evolutive_bar_filter_clean_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_APPLY_CLICK = "exam_evolutive_bar_filter_apply_click"
    const val EXAM_EVOLUTIVE_BAR_FILTER_ITEM_CLICK = "exam_evolutive_bar_filter_item_click"
    const val EXAM_EVOLUTIVE_BAR_NAV_DOWNLOAD_CLICK = "exam_evolutive_bar_nav_download_click"
    const val EXAM_EVOLUTIVE_BAR_NAV_SHARE_CLICK = "exam_evolutive_bar_nav_share_click"
    const val EXAM_EVOLUTIVE_BAR_BACK_CLICK = "exam_evolutive_bar_back_click"
    const val EXAM_EVOLUTIVE_SHEET_CLICK = "exam_evolutive_sheet_click"
    const val EXAM_EVOLUTIVE_SHEET_NEXT_CLICK = "exam_evolutive_sheet_next_click"
    const val EXAM_EVOLUTIVE_SHEET_FILTER_CLICK = "exam_evolutive_sheet_filter_click"
    const val EXAM_EVOLUTIVE_SHEET_FILTER_CLOSE_CLICK = "exam_evolutive_sheet_filter_close_click"
    /**
     * At 40 characters this is the longest value here and sits exactly at the length limit
     * Firebase Analytics sets for event names, so it cannot grow when logged through
     * ResultsAnalytics.
     */
    const val EXAM_EVOLUTIVE_SHEET_FILTER_PERIOD_CLICK = "exam_evolutive_sheet_filter_period_click"
    const val EXAM_EVOLUTIVE_SHEET_FILTER_CLEAN_CLICK = "exam_evolutive_sheet_filter_clean_click"
    const val EXAM_EVOLUTIVE_SHEET_FILTER_APPLY_CLICK = "exam_evolutive_sheet_filter_apply_click"
    const val EXAM_EVOLUTIVE_SHEET_NAV_DOWNLOAD_CLICK = "exam_evolutive_sheet_nav_download_click"
    const val EXAM_EVOLUTIVE_SHEET_NAV_SHARE_CLICK = "exam_evolutive_sheet_nav_share_click"
    const val EXAM_EVOLUTIVE_SHEET_BACK_CLICK = "exam_evolutive_sheet_back_click"
}
