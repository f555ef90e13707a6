/*
 * Carries the evolution tab's response, failure kind or loading status, plus flags gating the
 * results review and graph.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

import br.com.norleno.resultados.examsResultsDetails.data.models.TabEvolutionResponse

data class TabEvolutionState(
    val success: TabEvolutionResponse? = null,
    val error: TabEvolutionStateError? = null,
    val loading: Boolean = false,
    val shouldShowResultsReview: Boolean = false,
    val shouldShowGraph: Boolean = false
)
