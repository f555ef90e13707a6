/*
 * Sorts evolution responses by date using compareValues, so a null date orders before any non-null
 * date.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.viewmodel

import br.com.norleno.resultados.examsResultsDetails.data.models.EvolutionResponse

/**
 * Orders evolution responses by date, oldest first.
 */
class EvolutionDateComparator : Comparator<EvolutionResponse> {
    override fun compare(left: EvolutionResponse, right: EvolutionResponse): Int =
        compareValues(left.date, right.date)
}
