/*
 * Wraps one image URL string so kotlinx.serialization can encode and decode it.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.models

import kotlinx.serialization.Serializable

@Serializable
data class PacsImageUrlUI(
    val imageUrl: String
)
