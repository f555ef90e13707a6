/*
 * Holds one reference range as a single required text description, decoded with
 * kotlinx.serialization.
 */
package br.com.norleno.resultados.examsResultsDetails.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NormalReferenceRange(
    val description: String
)
