/*
 * Serializable record holding three required strings and a nullable reference status.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

/**
 * Input without referenceStatus still decodes, giving null.
 */
@Serializable
data class EvolutionResponse(
    val date: String,
    val medicalRecordId: String,
    val result: String,
    val referenceStatus: String? = null
)
