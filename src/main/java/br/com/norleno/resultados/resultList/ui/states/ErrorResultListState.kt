/*
 * Closed set of two result-list failures, so a when over it needs no else branch.
 */
package br.com.norleno.resultados.resultList.ui.states

sealed class ErrorResultListState {
    object Error : ErrorResultListState()
    object NoInternet : ErrorResultListState()
}
