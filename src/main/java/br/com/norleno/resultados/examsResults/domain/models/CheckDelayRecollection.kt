/*
 * Holds three nullable flags for delay, recollection and the view-all button.
 */
package br.com.norleno.resultados.examsResults.domain.models

data class CheckDelayRecollection(
    val delay: Boolean?,
    val recollection: Boolean?,
    val showViewAllButton: Boolean?
)
