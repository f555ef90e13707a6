@file:JvmName("ItemEvolutionResponseKt")

package br.com.norleno.resultados.examsResultsDetails.data.models

import br.com.norleno.resultados.commons.components.chart.ChartEntry

/**
 * A null referenceStatus becomes empty, so ChartEntry never receives null status.
 */
fun EvolutionResponse.toChartEntry(): ChartEntry = ChartEntry(
    date,
    result.toDouble(),
    referenceStatus.orEmpty(),
)
