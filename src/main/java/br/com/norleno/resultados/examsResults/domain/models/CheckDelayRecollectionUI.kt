/*
 * Mirrors the three nullable flags of CheckDelayRecollection as a distinct type.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class CheckDelayRecollectionUI(
    val delay: Boolean?,
    val recollection: Boolean?,
    val showViewAllButton: Boolean?
)
