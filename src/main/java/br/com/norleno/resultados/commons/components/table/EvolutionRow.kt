/*
 * Holds one exam's current evolution result and a list of earlier results, with an index choosing
 * the earlier one shown. Navigation returns copies with the index moved inside the list bounds.
 */
package br.com.norleno.resultados.commons.components.table

import br.com.norleno.resultados.examsResultsDetails.data.models.EvolutionResponse

data class EvolutionRow(
    val examName: String,
    val current: EvolutionResponse,
    val previousOptions: List<EvolutionResponse>,
    val previousIndex: Int = 0,
) {
    /**
     * Null when the list is empty or the index is out of range.
     */
    val previous get() = previousOptions.getOrNull(previousIndex)
    val canGoNext get() = previousIndex < previousOptions.lastIndex
    val canGoPrevious get() = previousIndex > 0

    fun next(): EvolutionRow = if (canGoNext) copy(previousIndex = previousIndex + 1) else this
    fun previous(): EvolutionRow = if (canGoPrevious) copy(previousIndex = previousIndex - 1) else this
}
