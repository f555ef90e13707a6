package br.com.norleno.resultados.core.domain.models

/**
 * Why a network call gave no data.
 */
enum class NetworkError {
    NO_INTERNET,
    SERIALIZATION,
    UNKNOWN,
    NO_CONTENT,
    REQUEST_TIMEOUT,
    TOO_MANY_REQUESTS,
    SERVER_ERROR,
    PARAMETER_URL
}
