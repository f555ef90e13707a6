/*
 * Turns a free-text subject into SubjectEnum data: a title/message pair, an analytics event name,
 * and a copy event name. All three functions use the same four-way match, so a subject resolves to
 * the same enum entry in each one.
 */
package br.com.norleno.comunicacao.commons

import br.com.norleno.comunicacao.domain.SubjectEnum
import java.util.Locale

/**
 * The subject is uppercased with Locale.ROOT before matching, so SubjectEnum.type values must
 * be uppercase. Any other subject, including an empty one, falls back to CRITICISM.
 */
object SubjectUtils {

    /**
     * Returns a single-entry map whose key is the entry's title and whose value is its message,
     * both Ints taken from SubjectEnum.
     */
    fun getFeedback(subject: String): Map<Int, Int> {
        return when (subject.uppercase(Locale.ROOT)) {
            SubjectEnum.PRISE.type -> mapOf(SubjectEnum.PRISE.title to SubjectEnum.PRISE.message)
            SubjectEnum.COMPLAINT.type -> mapOf(SubjectEnum.COMPLAINT.title to SubjectEnum.COMPLAINT.message)
            SubjectEnum.SUGGESTION.type -> mapOf(SubjectEnum.SUGGESTION.title to SubjectEnum.SUGGESTION.message)
            else -> mapOf(SubjectEnum.CRITICISM.title to SubjectEnum.CRITICISM.message)
        }
    }

    /**
     * Any subject that matches no type gives CRITICISM's eventName.
     */
    fun getEvent(subject: String): String {
        return when (subject.uppercase(Locale.ROOT)) {
            SubjectEnum.PRISE.type -> SubjectEnum.PRISE.eventName
            SubjectEnum.COMPLAINT.type -> SubjectEnum.COMPLAINT.eventName
            SubjectEnum.SUGGESTION.type -> SubjectEnum.SUGGESTION.eventName
            else -> SubjectEnum.CRITICISM.eventName
        }
    }

    /**
     * Same matching as getEvent, but returns the entry's copyEvent.
     */
    fun getEventClick(subject: String): String {
        return when (subject.uppercase(Locale.ROOT)) {
            SubjectEnum.PRISE.type -> SubjectEnum.PRISE.copyEvent
            SubjectEnum.COMPLAINT.type -> SubjectEnum.COMPLAINT.copyEvent
            SubjectEnum.SUGGESTION.type -> SubjectEnum.SUGGESTION.copyEvent
            else -> SubjectEnum.CRITICISM.copyEvent
        }
    }
}
