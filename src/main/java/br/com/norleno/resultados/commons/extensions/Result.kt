package br.com.norleno.resultados.commons.extensions

/**
 * Outcome of a call: the data on success, or a typed error.
 */
sealed interface Result<out D, out E> {
    data class Success<out D>(val data: D) : Result<D, Nothing>
    data class Error<out E>(val error: E) : Result<Nothing, E>
}
