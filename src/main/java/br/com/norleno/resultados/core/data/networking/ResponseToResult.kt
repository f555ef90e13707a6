package br.com.norleno.resultados.core.data.networking

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

/**
 * Converts an HTTP response to a structured [Result] object based on the response status code.
 *
 * This function maps HTTP status codes to results via a `when` block.
 * - For 200 and 201, tries to deserialize the response body into type [T].
 * - For 204 (No Content), returns a specific error.
 * - For 408 (Request Timeout), returns a timeout error.
 * - For 429 (Too Many Requests), returns a rate-limiting error.
 * - For 5XX (Server Errors), returns a server error.
 * - For all other statuses, returns an unknown error.
 *
 * Example usage:
 * ```
 * val result: Result<MyResponse, NetworkError> = response.responseToResult()
 * ```
 *
 * @param T The expected type of the successful response body.
 * @return A [Result] representing success or a specific network error.
 */
@Suppress("MagicNumber")
suspend inline fun <reified T> HttpResponse.responseToResult(): Result<T, NetworkError> =
    when (status.value) {
        // Other 2xx codes, such as 202, fall through to UNKNOWN.
        200, 201 -> {
            try {
                // Only a missing converter for T maps to SERIALIZATION. Other exceptions from
                // body() propagate to the caller.
                Result.Success(body())
            } catch (_: NoTransformationFoundException) {
                Result.Error(NetworkError.SERIALIZATION)
            }
        }

        // A 204 has no body to build T from, so it counts as an error.
        204 -> Result.Error(NetworkError.NO_CONTENT)
        408 -> Result.Error(NetworkError.REQUEST_TIMEOUT)
        429 -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
        in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
        else -> Result.Error(NetworkError.UNKNOWN)
    }
