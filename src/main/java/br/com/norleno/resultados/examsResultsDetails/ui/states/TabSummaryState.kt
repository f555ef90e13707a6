/*
 * Summary tab state holding the loaded list of responses, an optional error kind and a loading
 * flag.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

import br.com.norleno.resultados.examsResultsDetails.data.models.TabSummaryResponse

data class TabSummaryState(
    val success: List<TabSummaryResponse>? = null,
    val error: TabSummaryStateError? = null,
    val loading: Boolean = false,
)
