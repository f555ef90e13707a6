/*
 * Fetches health-professional lists over HTTP with Ktor and reports failures as NetworkError
 * values in a Result. Each method sends a GET and maps transport exceptions, then lets only 200
 * and 201 through the status check, then decodes the body and maps a missing converter to
 * SERIALIZATION. One method is keyed by customer, the other by medical record.
 */
package br.com.norleno.resultados.core.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.EndpointsConstants
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.ProfessionalResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

class HealthProfessionalDataSourceImpl(
    private val httpClient: HttpClient,
) : HealthProfessionalDataSource {
    override suspend fun getResultListProfessionals(
        customerId: String
    ): Result<List<ProfessionalResponse>, NetworkError> {
        val response = try {
            // The customer id goes both in the path and in a query parameter, so id 42 gives
            // apps-pacientes/v2/v2/medical-records/customers/42/health-professionals?customerId=42,
            // passed through constructUrl.
            httpClient.get(constructUrl("${EndpointsConstants.MEDICAL_RECORDS_PATH_V2V2}/${EndpointsConstants.CUSTOMERS}/$customerId/${EndpointsConstants.HEALTH_PROFESSIONALS}")) {
                parameter("customerId",customerId)

            }
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // The generic catch also traps CancellationException. ensureActive rethrows it when
            // this coroutine was cancelled, so cancellation propagates instead of becoming
            // UNKNOWN.
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }

        // Only 200 and 201 go on to decoding. For example, 503 gives SERVER_ERROR and 404 falls to
        // UNKNOWN.
        when (response.status.value) {
            200, 201 -> Unit
            // A 204 has no body to decode, so it is returned as NO_CONTENT.
            204 -> return Result.Error(NetworkError.NO_CONTENT)
            408 -> return Result.Error(NetworkError.REQUEST_TIMEOUT)
            429 -> return Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> return Result.Error(NetworkError.SERVER_ERROR)
            else -> return Result.Error(NetworkError.UNKNOWN)
        }

        return try {
            // body() decodes to List<ProfessionalResponse>, the type taken from the return type.
            // It throws NoTransformationFoundException when the client has no converter for the
            // response.
            Result.Success(response.body())
        } catch (e: NoTransformationFoundException) {
            return Result.Error(NetworkError.SERIALIZATION)
        }
    }

    override suspend fun getItemListHealthProfessionals(
        medicalRecordId: String
    ): Result<List<ProfessionalResponse>, NetworkError> {
        val response = try {
            // This is the same flow as getResultListProfessionals, but keyed by medical record id
            // on the v2 path and with no query parameter.
            httpClient.get(constructUrl("${EndpointsConstants.MEDICAL_RECORDS_PATH_V2}/$medicalRecordId/${EndpointsConstants.HEALTH_PROFESSIONALS}"))
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }

        when (response.status.value) {
            200, 201 -> Unit
            204 -> return Result.Error(NetworkError.NO_CONTENT)
            408 -> return Result.Error(NetworkError.REQUEST_TIMEOUT)
            429 -> return Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> return Result.Error(NetworkError.SERVER_ERROR)
            else -> return Result.Error(NetworkError.UNKNOWN)
        }

        return try {
            Result.Success(response.body())
        } catch (e: NoTransformationFoundException) {
            return Result.Error(NetworkError.SERIALIZATION)
        }
    }

}
