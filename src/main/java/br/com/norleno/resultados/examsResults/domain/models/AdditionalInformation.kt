/*
 * Bundles four nullable Boolean flags, so each may be true, false or null.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class AdditionalInformation(
    val isBlocked: Boolean?,
    val incorporatedResultAnotherItem: Boolean?,
    val hasStructuredResult: Boolean?,
    val hasEnglishResult: Boolean?
)
