/*
 * Fetches a page of items for one medical record over HTTP with Ktor and returns a Result holding
 * either the parsed response or a NetworkError. Failures during the request are caught and mapped
 * to error kinds. The HTTP status code then decides between decoding the body and returning a
 * status-specific error. No state is shared between calls beyond the injected client.
 */
package br.com.norleno.resultados.examsResults.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.examsResults.data.models.MedicalRecordItemsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext

class GetMedicalRecordItemsDataSourceImpl(
    private val httpClient: HttpClient,
) : GetMedicalRecordItemsDataSource {
    override suspend fun getItems(
        medicalRecordId: String,
        offset: Int,
        limit: Int,
        healthProfessionalId: Int?,
        status: String?,
        type: String?,
        product: String?,
    ): Result<MedicalRecordItemsResponse, NetworkError> {
        val response =
            try {
                // Paging uses _offset and _limit. Each optional filter becomes a query parameter
                // only when it is non-null, so a null argument leaves that filter out of the URL
                // entirely.
                httpClient.get {
                    url(constructUrl("apps-pacientes/v2/v2/medical-records/$medicalRecordId/itens"))
                    parameter("_offset", offset)
                    parameter("_limit", limit)
                    healthProfessionalId?.let { parameter("healthProfessionalId", it) }
                    status?.let { parameter("status", it) }
                    // The type argument is sent under the productType parameter name, not type.
                    type?.let { parameter("productType", it) }
                    product?.let { parameter("product", it) }
                }
            } catch (e: UnknownHostException) {
                return Result.Error(NetworkError.NO_INTERNET)
            } catch (e: SerializationException) {
                return Result.Error(NetworkError.SERIALIZATION)
            } catch (e: Exception) {
                // Rethrows if the coroutine was cancelled instead of reporting an error
                coroutineContext.ensureActive()
                return Result.Error(NetworkError.UNKNOWN)
            }
        // Only 200 and 201 are decoded. For example, 202 or 404 fall to the else branch and give
        // UNKNOWN, while 503 gives SERVER_ERROR.
        return when (response.status.value) {
            in 200..201 ->
                try {
                    Result.Success(response.body<MedicalRecordItemsResponse>())
                } catch (e: NoTransformationFoundException) {
                    Result.Error(NetworkError.SERIALIZATION)
                }
            // A 204 is reported as NO_CONTENT rather than an empty success, so callers get no
            // response object.
            204 -> Result.Error(NetworkError.NO_CONTENT)
            408 -> Result.Error(NetworkError.REQUEST_TIMEOUT)
            429 -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
            else -> Result.Error(NetworkError.UNKNOWN)
        }
    }
}
