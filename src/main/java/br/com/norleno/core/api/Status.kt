package br.com.norleno.core.api

/**
 * Outcome of a backend call as the view models report it to their screens.
 */
enum class Status {
    SUCCESS,
    CLIENT_ERROR,
    SERVER_ERROR,
    NO_CONTENT,
    CONFLICT,
    GENERIC_ERROR
}
