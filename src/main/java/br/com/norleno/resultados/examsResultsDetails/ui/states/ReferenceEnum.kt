/*
 * Maps a reference label to an optional drawable icon, and NORMAL carries no icon.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

import br.com.norleno.resultados.R

enum class ReferenceEnum(val value: String, val icon: Int?) {
    LOW("low", R.drawable.ic_results_reference_down),
    HIGH("high", R.drawable.ic_results_reference_up),
    NORMAL("normal", null),
    ;

    companion object {
        /**
         * Matches on value ignoring case, so "High" gives HIGH, and returns null for null or
         * unrecognised input.
         */
        fun fromString(value: String?): ReferenceEnum? {
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
