/*
 * Carries four boolean flags as a value decoded by kotlinx.serialization.
 */
package br.com.norleno.resultados.examsResults.data.models

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must be present when decoding.
 */
@Serializable
data class AdditionalInformationResponse(
    val isBlocked: Boolean,
    val incorporatedResultAnotherItem: Boolean,
    val hasStructuredResult: Boolean,
    val hasEnglishResult: Boolean,
)
