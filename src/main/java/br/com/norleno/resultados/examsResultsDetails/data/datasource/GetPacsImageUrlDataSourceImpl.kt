/*
 * Fetches the PACS image URL for one item of a medical record with Ktor, and returns either the
 * parsed response or a NetworkError inside a Result. Transport failures are caught first and end
 * the call early. Only a completed response reaches the status mapping, where 200 and 201 are
 * decoded and other codes become specific errors.
 */
package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResultsDetails.data.models.PacsImageUrlResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

class GetPacsImageUrlDataSourceImpl(
    private val httpClient: HttpClient
) : GetPacsImageUrlDataSource {
    override suspend fun getPacsImageUrlRepository(
        itemId: Int,
        medicalRecordId: String
    ): Result<PacsImageUrlResponse, NetworkError> {
        val response = try {
            // Both IDs are inserted into the path as given, without escaping.
            httpClient.get(
                urlString = constructUrl("apps-pacientes/v2/medical-records/$medicalRecordId/items/$itemId/image")
            )
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // Rethrows CancellationException if the coroutine's job was cancelled, so cancellation
            // is not turned into UNKNOWN.
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }

        return when (response.status.value) {
            HttpStatusCode.OK.value, HttpStatusCode.Created.value -> {
                try {
                    val body = response.body<PacsImageUrlResponse>()
                    Result.Success(body)
                } catch (e: NoTransformationFoundException) {
                    Result.Error(NetworkError.SERIALIZATION)
                }
            }
            HttpStatusCode.NoContent.value -> {
                Result.Error(NetworkError.NO_CONTENT)
            }
            HttpStatusCode.RequestTimeout.value -> {
                Result.Error(NetworkError.REQUEST_TIMEOUT)
            }
            HttpStatusCode.TooManyRequests.value -> {
                Result.Error(NetworkError.TOO_MANY_REQUESTS)
            }
            in 500..599 -> {
                Result.Error(NetworkError.SERVER_ERROR)
            }
            else -> {
                Result.Error(NetworkError.UNKNOWN)
            }
        }
    }

}
