/*
 * Decoded identity-user payload; each field has a default, so a response missing any key still
 * decodes.
 */
package br.com.norleno.resultados.resultList.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "data" fills errorData.
 */
@Serializable
data class IdentityUserResponse(
    val customerId: Long = 0,
    val contacts: List<ContactV2Response>? = null,
    @SerialName("data") val errorData: ErrorDataResponse? = null,
    val isProspect: Boolean = false,
    val jwt: JWTResponse? = null
)
