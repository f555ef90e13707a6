/*
 * Sends one GET request for a medical record's PDF exam result through Ktor and turns the outcomes
 * it checks into a Result holding either the decoded ExamFileBase64PdfResponse or a NetworkError.
 * Failures while sending return at once from the catch blocks. Only a response that arrived goes
 * on to the status check, which decides whether the body is decoded.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.commons.extensions.Result.Error
import br.com.norleno.resultados.commons.extensions.Result.Success
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.ExamFileBase64PdfResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import java.net.UnknownHostException
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import kotlin.coroutines.coroutineContext

class DownloadExamFileDataSourceImpl(
    private val httpClient: HttpClient,
) : DownloadExamFileDataSource {

    override suspend fun downloadExamFile(
        accept: String,
        medicalRecordId: String,
        itemId: Int?,
        language: Int?,
        idHealthCareProfessional: Int?,
        applicationName: String,
        serverName: String
    ): Result<ExamFileBase64PdfResponse, NetworkError> {
        val response = try {
            httpClient.get {
                url(constructUrl("apps-pacientes/v2/medical-records/$medicalRecordId/pdf-results"))
                header("Accept", accept)
                // Ktor's parameter adds nothing for a null value, so a null language, itemId or
                // idHealthCareProfessional is left out of the query string rather than sent empty.
                parameter("language", language)
                parameter("itemId", itemId)
                parameter("idHealthCareProfessional", idHealthCareProfessional)
                parameter("_nomeAplicacao", applicationName)
                parameter("_nomeServidor", serverName)
            }
        } catch (e: UnknownHostException) {
            return Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // Rethrows CancellationException when the coroutine was cancelled, so cancellation
            // propagates instead of being reported as UNKNOWN.
            coroutineContext.ensureActive()
            return Error(NetworkError.UNKNOWN)
        }
        // For example, 200 or 201 decode the body, 204 gives NO_CONTENT because it falls outside
        // 200..201, 503 gives SERVER_ERROR and 404 falls through to UNKNOWN.
        return when(response.status.value) {
            in 200..201 -> {
                try {
                    // A body the client cannot convert to ExamFileBase64PdfResponse raises
                    // NoTransformationFoundException, which is reported as SERIALIZATION.
                    Success(response.body<ExamFileBase64PdfResponse>())
                } catch (e: NoTransformationFoundException) {
                    Error(NetworkError.SERIALIZATION)
                }
            }
            HttpStatusCode.NoContent.value -> {
                Error(NetworkError.NO_CONTENT)
            }
            HttpStatusCode.RequestTimeout.value -> {
                Error(NetworkError.REQUEST_TIMEOUT)
            }
            HttpStatusCode.TooManyRequests.value -> {
                Error(NetworkError.TOO_MANY_REQUESTS)
            }
            in 500..599 -> {
                Error(NetworkError.SERVER_ERROR)
            }
            else -> Error(NetworkError.UNKNOWN)
        }
    }
}
