/*
 * Models one analyte's result as decoded with kotlinx.serialization.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

/**
 * Absent ranges decode as an empty list and an absent status as null; the other four fields are
 * required.
 */
@Serializable
data class ItemResponse(
    val analyteId: Int,
    val name: String,
    val result: String,
    val normalReferenceRanges: List<NormalReferenceRange> = emptyList(),
    val referenceStatus: String? = null,
    val hasEvolution: Boolean
)
