/*
 * Holds one analyte's series of evolution results with its unit and reference range, decoded
 * through kotlinx.serialization.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from the input and then decode to null or an empty list.
 */
@Serializable
data class ItemEvolutionResponse(
    val name: String,
    val analyteId: Int,
    val measurementUnit: String? = null,
    val referenceValues: List<String> = emptyList(),
    val maxReferenceValue: String? = null,
    val minReferenceValue: String? = null,
    val evolutional: List<EvolutionResponse> = emptyList()
)
