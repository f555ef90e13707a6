/*
 * Fetches the delay-recollection check of a medical record with the injected HttpClient and turns
 * every outcome into a Result. Exceptions thrown by the request become NetworkError values, the
 * status code chooses the error kind, and a body is read only for 200 or 201.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.CheckDelayRecollectionResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

class CheckDelayRecollectionDataSourceImpl(
    private val httpClient: HttpClient
) : CheckDelayRecollectionDataSource {
    override suspend fun getCheckDelayRecollection(
        medicalRecordId: String
    ): Result<CheckDelayRecollectionResponse, NetworkError> {
        val response = try {
            // The record id goes into the path unchanged.
            httpClient.get(
                constructUrl("apps-pacientes/v2/v2/medical-records/$medicalRecordId/check-delay-recollection")
            )
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // Rethrows the cancellation if the coroutine was cancelled, so cancelling is not
            // reported as an UNKNOWN error.
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }

        // For example, 503 gives SERVER_ERROR, 204 gives NO_CONTENT and 404 falls through to
        // UNKNOWN.
        return when (response.status.value) {
            in 200..201 -> {
                try {
                    Result.Success(response.body<CheckDelayRecollectionResponse>())
                } catch (e: NoTransformationFoundException) {
                    Result.Error(NetworkError.SERIALIZATION)
                }
            }

            204 -> {
                Result.Error(NetworkError.NO_CONTENT)
            }

            429 -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
            408 -> Result.Error(NetworkError.REQUEST_TIMEOUT)
            in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
            else -> Result.Error(NetworkError.UNKNOWN)
        }
    }
}
