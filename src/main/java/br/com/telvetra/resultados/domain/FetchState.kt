package br.com.telvetra.resultados.domain

/**
 * Loading state of a paged list.
 */
enum class FetchState {
    IDLE, LOADING, ERROR, FINISHED
}
