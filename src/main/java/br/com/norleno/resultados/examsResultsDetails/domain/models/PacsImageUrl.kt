/*
 * Domain model holding a single image URL, serializable through kotlinx.serialization.
 */
package br.com.norleno.resultados.examsResultsDetails.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class PacsImageUrl(val imageUrl: String)
