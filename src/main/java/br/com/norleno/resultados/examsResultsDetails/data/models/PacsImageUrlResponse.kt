/*
 * Kotlinx-serializable model holding one required image URL string.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PacsImageUrlResponse(
    val imageUrl: String,
)
