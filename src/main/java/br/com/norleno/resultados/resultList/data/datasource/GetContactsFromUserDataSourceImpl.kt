/*
 * Fetches a customer's identity data from the remote customers endpoint by CPF and birth date
 * through Ktor and reports failures as a Result.Error instead of throwing, except cancellation,
 * which propagates. Transport exceptions are mapped in the catch blocks. Then the HTTP status
 * picks either a decoded IdentityUserResponse or a NetworkError.
 */
package br.com.norleno.resultados.resultList.data.datasource

import br.com.norleno.resultados.commons.extensions.Result
import br.com.norleno.resultados.core.data.networking.constructUrl
import br.com.norleno.resultados.core.domain.models.NetworkError
import br.com.norleno.resultados.resultList.data.models.IdentityUserResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import java.net.UnknownHostException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

class GetContactsFromUserDataSourceImpl(
    private val httpClient: HttpClient,
) : GetContactsFromUserDataSource {
    override suspend fun getContacts(
        cpf: String?,
        birthdate: String?,
    ): Result<IdentityUserResponse, NetworkError> {
        // The try is an expression, and each catch returns from the function, so result is always
        // an HttpResponse here.
        val result = try {
            httpClient.get(urlString = constructUrl("apps-pacientes/v2/customers")) {
                // Ktor's parameter skips null values, so a null cpf or birthdate is left out of
                // the query.
                parameter("cpf", cpf)
                parameter("birthDate", birthdate)
            }
        } catch (e: UnknownHostException) {
            return Result.Error(NetworkError.NO_INTERNET)
        } catch (e: SerializationException) {
            return Result.Error(NetworkError.SERIALIZATION)
        } catch (e: Exception) {
            // Let cancellation propagate instead of reporting it as an error
            coroutineContext.ensureActive()
            return Result.Error(NetworkError.UNKNOWN)
        }
        // For example, 404 falls to else and gives UNKNOWN, while 503 gives SERVER_ERROR.
        return when (result.status.value) {
            in 200..201 -> {
                val responseBody = try {
                    // Only a 200 or 201 response is decoded; having no converter for the type is
                    // reported as SERIALIZATION.
                    result.body<IdentityUserResponse>()
                } catch (e: NoTransformationFoundException) {
                    return Result.Error(NetworkError.SERIALIZATION)
                }
                return Result.Success(responseBody)
            }
            // 204 is outside 200..201, so an empty success is reported as NO_CONTENT.
            204 ->  Result.Error(NetworkError.NO_CONTENT)
            408 -> Result.Error(NetworkError.REQUEST_TIMEOUT)
            429 -> Result.Error(NetworkError.TOO_MANY_REQUESTS)
            in 500..599 -> Result.Error(NetworkError.SERVER_ERROR)
            else -> Result.Error(NetworkError.UNKNOWN)
        }
    }
}
