/*
 * Closed set of PDF download failures: no connection or generic error.
 */
package br.com.norleno.resultados.examsResults.ui.states

sealed class ErrorDownloadPDFState {
    object NoInternet: ErrorDownloadPDFState()
    object Error: ErrorDownloadPDFState()
}
