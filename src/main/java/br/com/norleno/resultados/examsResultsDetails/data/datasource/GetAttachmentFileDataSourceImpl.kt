/*
 * Fetches one medical record attachment with Ktor and turns every outcome into a Result instead of
 * throwing. Exceptions while sending become NO_INTERNET, SERIALIZATION or UNKNOWN, and the
 * response status then decides whether the body is decoded or which NetworkError is returned.
 */
package br.com.norleno.resultados.examsResultsDetails.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.models.FileAttachmentResponse
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError

import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode

import java.net.UnknownHostException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

class GetAttachmentFileDataSourceImpl(private val httpClient: HttpClient) :
    GetAttachmentFileDataSource {
    override suspend fun getAttachmentFile(fileId: String): Result<FileAttachmentResponse, NetworkError> {
        val response = try {
            httpClient.get {
                url(constructUrl("apps-pacientes/v2/medical-records/attachments/$fileId"))
            }
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // ensureActive throws if the coroutine was cancelled, so this generic catch does not
            // report cancellation as UNKNOWN.
            currentCoroutineContext().ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }
        // Only 200 and 201 lead to decoding. For example, a 503 falls in 500..599 and gives
        // SERVER_ERROR, while a 404 reaches else and gives UNKNOWN.
        return when (response.status.value) {
            HttpStatusCode.OK.value,
            HttpStatusCode.Created.value,
            ->
                try {
                    // Decoding can still fail after a success status, so decode failures also map
                    // to SERIALIZATION, including when no converter handles the response body.
                    Result.Success(response.body<FileAttachmentResponse>())
                } catch (_: NoTransformationFoundException) {
                    Result.Error(NetworkError.SERIALIZATION)
                } catch (_: SerializationException) {
                    Result.Error(NetworkError.SERIALIZATION)
                } catch (_: Exception) {
                    currentCoroutineContext().ensureActive()
                    Result.Error(NetworkError.UNKNOWN)
                }
            // A 204 has no body to decode, so it is reported as its own error rather than as a
            // success.
            HttpStatusCode.NoContent.value -> Result.Error(NetworkError.NO_CONTENT)
            HttpStatusCode.RequestTimeout.value -> Result.Error(NetworkError.REQUEST_TIMEOUT)
            HttpStatusCode.TooManyRequests.value -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
            else -> Result.Error(NetworkError.UNKNOWN)
        }
    }
}
