/*
 * Wraps a request to email a login token in a cold flow that emits at most one Result. The request
 * runs only when the flow is collected. A 2xx reply other than 204 yields success with the body.
 * Other status codes and thrown errors become typed failures.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.request.IdentityEmailRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun LoginRepository.sendTokenByEmail(
    contact: ClientContact,
    cpf: String,
    birthDate: String
): Flow<Result<Unit>> = flow {
    try {
        val response = api.sendTokenByEmailAsync(
            IdentityEmailRequest(
                email = contact.email,
                from = "Identidade Digital",
                product = LoginSettings.brandInitials,
                cpf = cpf,
                birthDate = birthDate
            )
        ).await()

        val code = response.code()

        // 204 is checked before the 2xx range so an empty reply becomes NoContentException instead
        // of success.
        if (code == 204) {
            emit(Result.failure(NoContentException(code, response.message())))
            return@flow
        }

        if (code in 200..299) {
            // If the body is null, the flow completes without emitting anything.
            response.body()?.let {
                emit(Result.success(it))
            }
            return@flow
        }

        // For example, 503 gives ServerErrorException, 401 gives UnauthorizedException, and 404 or
        // 302 gives GenericException.
        if (code in 500..599) {
            emit(Result.failure(ServerErrorException(code, response.message())))
        } else if (code == 401) {
            emit(Result.failure(UnauthorizedException(code, response.message())))
        } else {
            emit(Result.failure(GenericException(code, response.message())))
        }
    } catch (throwable: Throwable) {
        // Rethrowing cancellation lets coroutine cancellation propagate instead of being turned
        // into a failure result.
        if (throwable is CancellationException) throw throwable
        // Every other thrown error is recorded before it is emitted, whenever a reporter is set.
        LoginSettings.crashlytics?.recordException(throwable)
        // Only a missing connection keeps its own type, and any other error becomes a
        // GenericException with no code.
        if (throwable !is NoInternetConnectionException) emit(Result.failure(GenericException())) else emit(
            Result.failure(
                NoInternetConnectionException()
            )
        )
    }
}
