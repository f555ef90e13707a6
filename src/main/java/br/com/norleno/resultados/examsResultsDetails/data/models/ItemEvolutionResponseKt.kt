@file:JvmName("ItemEvolutionResponseKt")

package br.com.norleno.resultados.examsResultsDetails.data.models

import br.com.norleno.resultados.commons.components.chart.ChartEntry

/**
 * A null referenceStatus becomes empty, so ChartEntry never receives null status. A result that is
 * not a number, such as "Negativo", gives no entry.
 */
fun EvolutionResponse.toChartEntry(): ChartEntry? = result.toDoubleOrNull()?.let {
    ChartEntry(
        date,
        it,
        referenceStatus.orEmpty(),
    )
}
