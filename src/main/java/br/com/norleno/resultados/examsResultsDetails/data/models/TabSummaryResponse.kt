/*
 * Serializable model with a type that is null when absent, plus required items.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TabSummaryResponse(
    val type: String? = null,
    val items: List<ItemResponse>
)
