/*
 * Selects between two ways of presenting evolution data: a table or a chart.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

enum class EvolutionViewType {
    TABLE,
    CHART
}
