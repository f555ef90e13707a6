/*
 * Fetches one page of medical-record results for a customer over Ktor and turns the outcome into a
 * Result holding either the decoded response or a NetworkError. Thrown exceptions and status codes
 * are each mapped to a specific error rather than propagated to the caller.
 */
package br.com.norleno.resultados.resultList.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import br.com.norleno.resultados.resultList.data.models.ResultMedicalRecordResponse

class ResultListDataSourceImpl(
    private val httpClient: HttpClient
) : ResultListDataSource {
    override suspend fun getItems(
        customerId: String,
        offset: Int,
        limit: Int,
        initDate: String?,
        endDate: String?,
        status: String?,
        healthProfessionalId: Int?,
        sort: String?
    ): Result<ResultMedicalRecordResponse, NetworkError> {
        val response = try {
            httpClient.get {
                url(constructUrl("apps-pacientes/v2/v2/medical-records"))
                parameter("customerId", customerId)
                parameter("_offset", offset)
                parameter("_limit", limit)
                // Each null filter is left off the query entirely instead of being sent empty.
                if (initDate != null) parameter("initDate", initDate)
                if (endDate != null) parameter("endDate", endDate)
                if (status != null) parameter("status", status)
                if (healthProfessionalId != null) parameter("healthProfessional", healthProfessionalId)
                if (sort != null) parameter("_sort", sort)
            }
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // If the calling coroutine was cancelled, this throws, so the broad catch does not
            // swallow cancellation as UNKNOWN.
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }
        // Codes outside the listed cases fall to UNKNOWN; for example 503 gives SERVER_ERROR while
        // 404 gives UNKNOWN.
        return when (response.status.value) {
            200, 201 -> {
                try {
                    Result.Success(response.body<ResultMedicalRecordResponse>())
                } catch (_: NoTransformationFoundException) {
                    Result.Error(NetworkError.SERIALIZATION)
                }
            }

            // A 204 carries no body to decode, so it is reported as NO_CONTENT instead of Success.
            204 -> {
                Result.Error(NetworkError.NO_CONTENT)
            }

            408 -> Result.Error(NetworkError.REQUEST_TIMEOUT)
            429 -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
            else -> Result.Error(NetworkError.UNKNOWN)
        }
    }

}
