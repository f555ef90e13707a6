/*
 * Sealed set of error states, each a singleton object compared by identity.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

sealed class TabSummaryStateError {
 object NoInternet : TabSummaryStateError()

 object Error : TabSummaryStateError()
}
