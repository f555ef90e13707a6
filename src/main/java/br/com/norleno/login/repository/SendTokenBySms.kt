/*
 * Requests an SMS token for a contact and emits exactly one Result on the collector, except where
 * a 2xx body is null. The request uses the contact's ddd and phone plus the cpf and birth date.
 * HTTP status codes map to specific exceptions, and thrown errors other than cancellation are
 * recorded and emitted as failures.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.request.IdentitySmsRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

// Envia o TokenSMS
internal suspend fun FlowCollector<Result<Unit>>.sendTokenBySms(
    repository: LoginRepository,
    contact: ClientContact,
    cpf: String,
    birthDate: String
) {
    try {
        val request = IdentitySmsRequest(
            contact.ddd.toString(),
            contact.phone.toString(),
            cpf,
            birthDate
        )
        val response = repository.api.sendTokenBySmsAsync(request).await()
        val code = response.code()
        // The order matters because 204 is checked before the 2xx range, so a 204 becomes a
        // NoContentException instead of a success.
        when {
            code == 204 -> {
                emit(Result.failure(NoContentException(code, response.message())))
            }
            // On any other 2xx with a null body, nothing is emitted.
            code in 200 until 300 -> response.body()?.let { emit(Result.success(it)) }
            code in 500 until 600 -> {
                emit(Result.failure(ServerErrorException(code, response.message())))
            }
            code == 401 -> {
                emit(Result.failure(UnauthorizedException(code, response.message())))
            }
            else -> {
                emit(Result.failure(GenericException(code, response.message())))
            }
        }
    } catch (throwable: Throwable) {
        // Cancellation is rethrown so the coroutine still stops, instead of the cancellation being
        // emitted as a failure.
        if (throwable is CancellationException) throw throwable
        LoginSettings.crashlytics?.recordException(throwable)
        // Only a no-connection error keeps its type; any other throwable becomes a
        // GenericException without its cause.
        when (throwable) {
            is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
            else -> emit(Result.failure(GenericException()))
        }
    }
}
