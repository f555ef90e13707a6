/*
 * Immutable screen state pairing a phone string with an error flag.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.states

data class CacState(
    val cacPhoneError: Boolean = false,
    val cacPhone: String = ""
)
