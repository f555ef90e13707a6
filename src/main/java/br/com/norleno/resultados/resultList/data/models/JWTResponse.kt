/*
 * Token pair in which token and refreshToken have no defaults, so decoding fails if either key is
 * absent.
 */
package br.com.norleno.resultados.resultList.data.models

import kotlinx.serialization.Serializable

@Serializable
data class JWTResponse(
    val customerId: Long = 0,
    val token: String,
    val refreshToken: String
)
