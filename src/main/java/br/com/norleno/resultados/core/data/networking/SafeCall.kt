package br.com.norleno.resultados.core.data.networking

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.domain.models.NetworkError
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext

/**
 * Executes a network request safely, handling errors and converting the response to a [Result] wrapper.
 *
 * This function wraps a given network call in a try-catch block to handle common network errors and then delegates
 * the processing of the response to an extension function.
 *
 * Example usage:
 * ```
 * val result: Result<MyData, NetworkError> = safeCall<MyData> {
 *      client.get("mydata")
 * }
 * ```
 *
 * @param T The expected type of the successful response body.
 * @param execute The lambda that performs the HTTP request and returns an [HttpResponse].
 * @return A [Result.Success] containing the response body of type [T], or a [Result.Error] with a specific [NetworkError].
 *
 * @see NetworkError
 * @see responseToResult
 */
@Suppress("TooGenericExceptionCaught")
suspend inline fun <reified T> safeCall(
    execute: () -> HttpResponse,
): Result<T, NetworkError> {
    // Only the request is guarded here. Decoding in responseToResult runs outside this try.
    val response = try {
        execute()
    } catch (e: UnknownHostException) {
        // A failed host lookup is reported as no connectivity.
        return Result.Error(NetworkError.NO_INTERNET)
    } catch (e: SerializationException) {
        return Result.Error(NetworkError.SERIALIZATION)
    } catch (e: Exception) {
        // Rethrows if the coroutine was cancelled
        coroutineContext.ensureActive()
        // Reached only while the coroutine is still active, so cancellation propagates instead of
        // becoming UNKNOWN.
        return Result.Error(NetworkError.UNKNOWN)
    }

    // Error statuses that arrive without an exception are mapped here by status code.
    return response.responseToResult()
}
