/*
 * Serializable response models for one contact entry and for an error body that reports remaining
 * attempts. Absent fields take their defaults.
 */
package br.com.norleno.resultados.resultList.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactV2Response(
    val contactId: Int = 0,
    val communicationTypeId: Int? = null,
    val phone: String? = null,
    val email: String? = null
)

@Serializable
data class ErrorDataResponse(
    val remainingAttemps: Int = 0
)
