/*
 * Serializable model pairing a list of date strings with evolution items.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so missing keys still decode.
 */
@Serializable
data class TabEvolutionResponse(
    val dates: List<String> = emptyList(),
    val items: List<ItemEvolutionResponse> = emptyList()
)
