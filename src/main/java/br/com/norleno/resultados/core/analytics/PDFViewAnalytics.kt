/*
 * Sends fixed-name analytics events for the result viewing screens: the analyte view, the exam
 * file view with language choice, the incorporated result, and the evolutive sheet and bar views
 * with period filters. Every method calls addEvent with a literal name and then track(), with no
 * extra attributes, so the name is the only payload. Names that start with show_ mark a screen or
 * state being displayed, and most others end in _click or _close.
 */
package br.com.norleno.resultados.core.analytics

import br.com.norleno.core.analytics.TelvetraAnalytics

/**
 * Stateless apart from the injected client; nothing is cached or deduplicated, so each call sends
 * exactly one event.
 */
class PDFViewAnalytics(private val analytics: TelvetraAnalytics) {
    fun sendTagShowResultAnalyte() {
        analytics.addEvent("show_result_analyte").track()
    }

    fun sendTagResultAnalyteTooltipClick() {
        analytics.addEvent("result_analyte_tooltip_click").track()
    }

    fun sendTagShowResultExamFile() {
        analytics.addEvent("show_result_exam_file").track()
    }

    /**
     * Navigation share and download have separate event names for exam files and analytes, so call
     * the method that matches the screen being shown.
     */
    fun sendTagResultExamNavShareClick() {
        analytics.addEvent("result_exam_nav_share_click").track()
    }

    fun sendTagResultExamNavDownloadClick() {
        analytics.addEvent("result_exam_nav_download_click").track()
    }

    fun sendTagResultAnalyteNavDownloadClick() {
        analytics.addEvent("result_analyte_nav_download_click").track()
    }


    fun sendTagResultAnalyteNavShareClick() {
        analytics.addEvent("result_analyte_nav_share_click").track()
    }

    fun sendTagResultExamExperienceClick() {
        analytics.addEvent("result_exam_experience_click").track()
    }

    fun sendTagResultExamExperienceClose() {
        analytics.addEvent("result_exam_experience_close").track()
    }

    fun sendTagShowResultExamFileError() {
        analytics.addEvent("show_result_exam_file_error").track()
    }

    /**
     * The event name starts with show_ yet ends in _try_click, matching the method name exactly.
     */
    fun sendTagShowResultExamFileErrorTryClick() {
        analytics.addEvent("show_result_exam_file_error_try_click").track()
    }

    /**
     * The incorporated result has its own show and back-click pair, separate from the exam file
     * events.
     */
    fun sendTagShowResultIncorporated() {
        analytics.addEvent("show_result_incorporated").track()
    }

    fun sendTagResultIncorporatedBackClick() {
        analytics.addEvent("result_incorporated_back_click").track()
    }

    /**
     * Language choices are fixed to pt and en; supporting another language means adding a new
     * method and a new event name.
     */
    fun sendTagResultExamFileLanguagePtClick() {
        analytics.addEvent("result_exam_file_language_pt_click").track()
    }

    fun sendTagResultExamFileLanguageEnClick() {
        analytics.addEvent("result_exam_file_language_en_click").track()
    }

    fun sendTagResultExamFileLanguageCloseClick() {
        analytics.addEvent("result_exam_file_language_close_click").track()
    }

    /**
     * Evolutive events exist in parallel sheet and bar forms for download, share, back, next,
     * period filter, filter close, clean and apply.
     */
    fun sendTagExamEvolutiveSheetNavDownloadClick() {
        analytics.addEvent("exam_evolutive_sheet_nav_download_click").track()
    }

    fun sendTagExamEvolutiveSheetNavShareClick() {
        analytics.addEvent("exam_evolutive_sheet_nav_share_click").track()
    }

    fun sendTagExamEvolutiveSheetBackClick() {
        analytics.addEvent("exam_evolutive_sheet_back_click").track()
    }

    fun sendTagExamEvolutiveSheetNextClick() {
        analytics.addEvent("exam_evolutive_sheet_next_click").track()
    }

    fun sendTagExamEvolutiveSheetClick() {
        analytics.addEvent("exam_evolutive_sheet_click").track()
    }

    fun sendTagExamEvolutiveBarGraphClick() {
        analytics.addEvent("exam_evolutive_bar_graph_click").track()
    }

    fun sendTagExamEvolutiveBarBackClick() {
        analytics.addEvent("exam_evolutive_bar_back_click").track()
    }

    fun sendTagExamEvolutiveBarNextClick() {
        analytics.addEvent("exam_evolutive_bar_next_click").track()
    }

    fun sendTagExamEvolutiveBarNavDownloadClick() {
        analytics.addEvent("exam_evolutive_bar_nav_download_click").track()
    }

    fun sendTagExamEvolutiveBarNavShareClick() {
        analytics.addEvent("exam_evolutive_bar_nav_share_click").track()
    }

    fun sendTagExamEvolutiveSheetFilterPeriodClick() {
        analytics.addEvent("exam_evolutive_sheet_filter_period_click").track()
    }

    fun sendTagExamEvolutiveBarFilterPeriodClick() {
        analytics.addEvent("exam_evolutive_bar_filter_period_click").track()
    }

    fun sendTagExamEvolutiveSheetFilterCloseClick() {
        analytics.addEvent("exam_evolutive_sheet_filter_close_click").track()
    }

    fun sendTagExamEvolutiveBarFilterCloseClick() {
        analytics.addEvent("exam_evolutive_bar_filter_close_click").track()
    }

    fun sendTagExamEvolutiveSheetFilterCleanClick() {
        analytics.addEvent("exam_evolutive_sheet_filter_clean_click").track()
    }

    fun sendTagExamEvolutiveBarFilterCleanClick() {
        analytics.addEvent("exam_evolutive_bar_filter_clean_click").track()
    }

    fun sendTagExamEvolutiveSheetFilterApplyClick() {
        analytics.addEvent("exam_evolutive_sheet_filter_apply_click").track()
    }

    fun sendTagExamEvolutiveBarFilterApplyClick() {
        analytics.addEvent("exam_evolutive_bar_filter_apply_click").track()
    }

    /**
     * This name lacks the "evolutive" segment used by the neighbouring bar filter events, so it
     * reports under a separate key.
     */
    fun sendTagExamBarFilterItemCloseClick() {
        analytics.addEvent("exam_bar_filter_item_close_click").track()
    }

    fun sendTagExamEvolutiveSheetFilterClick() {
        analytics.addEvent("exam_evolutive_sheet_filter_click").track()
    }

    fun sendTagExamEvolutiveBarFilterClick() {
        analytics.addEvent("exam_evolutive_bar_filter_click").track()
    }

    fun sendTagExamEvolutiveBarFilterItemClick() {
        analytics.addEvent("exam_evolutive_bar_filter_item_click").track()
    }

    /**
     * The only event in this class without a show_ prefix or a _click or _close suffix.
     */
    fun sendTagResultImageSupport() {
        analytics.addEvent("result_image_support").track()
    }
}
