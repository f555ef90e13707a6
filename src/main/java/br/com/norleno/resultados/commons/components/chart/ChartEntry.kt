/*
 * Immutable record pairing a date string and a reference string with a Double value.
 */
package br.com.norleno.resultados.commons.components.chart

data class ChartEntry(
    val date: String,
    val value: Double,
    val reference: String,
)
