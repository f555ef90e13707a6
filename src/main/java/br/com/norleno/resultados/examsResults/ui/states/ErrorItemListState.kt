/*
 * Closed set of item list failures: no connection or generic error.
 */
package br.com.norleno.resultados.examsResults.ui.states

sealed class ErrorItemListState {
    object NoInternet: ErrorItemListState()
    object Error: ErrorItemListState()
}
