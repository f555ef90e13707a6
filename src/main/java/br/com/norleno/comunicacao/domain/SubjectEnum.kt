/*
 * Each entry ties a subject kind to its success-page texts and analytics event names. The default
 * subjects' names, once upper-cased, equal these type values; for example "Reclamação" gives
 * "RECLAMAÇÃO".
 */
package br.com.norleno.comunicacao.domain

import androidx.annotation.StringRes
import br.com.norleno.comunicacao.R

/**
 * The kinds of subject, by their upper-case name, with the success page's texts and the analytics
 * events of that page.
 */
enum class SubjectEnum(
    val type: String,
    @StringRes val title: Int,
    @StringRes val message: Int,
    val eventName: String,
    val copyEvent: String,
) {
    /**
     * The event strings are tracked as given; the model's sendTagBackHomeButtonClick accepts any
     * event name, such as these.
     */
    PRISE("ELOGIO", R.string.success_feedback_prise_title, R.string.success_feedback_prise_message, "ombudsman_prise_back_home", "ombudsman_prise_copy_protocol"),
    COMPLAINT("RECLAMAÇÃO", R.string.success_feedback_complaint_title, R.string.success_feedback_complaint_message, "ombudsman_complaint_back_home", "ombudsman_complaint_copy_protocol"),
    SUGGESTION("SUGESTÃO", R.string.success_feedback_suggestion_title, R.string.success_feedback_suggestion_message, "ombudsman_suggestion_back_home", "ombudsman_suggestion_copy_protocol"),
    CRITICISM("CRÍTICA", R.string.success_feedback_criticism_title, R.string.success_feedback_criticism_message, "ombudsman_criticism_back_home", "ombudsman_criticism_copy_protocol"),
}
