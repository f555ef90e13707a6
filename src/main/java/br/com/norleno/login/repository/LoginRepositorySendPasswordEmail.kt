/*
 * Sends a password email request through the repository's api and turns the outcome into a Flow of
 * Result that nothing runs until it is collected. A failure thrown by the call, other than
 * cancellation, becomes a generic or no-internet failure and ends the flow. Otherwise the HTTP
 * status code picks the success or the exception type.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.PasswordEmailRequest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun LoginRepository.sendPasswordEmail(email: String, brandInitials: String, htmlBody: String): Flow<Result<Unit>> {
    return flow {
        val response = try {
            val request = PasswordEmailRequest(email = email, brandInitials = brandInitials, htmlBody = htmlBody)
            api.sendPasswordEmailAsync(request).await()
        } catch (t: Throwable) {
            // Rethrowing cancellation keeps coroutine cancellation working instead of reporting it
            // as a failed request.
            if (t is CancellationException) throw t

            // Every caught failure other than cancellation is recorded, but only when crashlytics is set.
            LoginSettings.crashlytics?.recordException(t)

            if (t !is NoInternetConnectionException) {
                emit(Result.failure(GenericException()))
            } else {
                emit(Result.failure(NoInternetConnectionException()))
            }
            // Ends the flow here, so the status mapping below only runs when a response exists.
            return@flow
        }

        // The arms are checked in order, so 204 yields NoContentException before the 200..299
        // range can match it, while 201 falls through to success.
        when (response.code()) {
            204 -> emit(Result.failure(NoContentException(code = response.code(), message = response.message())))
            in 200..299 -> response.body()?.let { emit(Result.success(it)) }
            in 500..599 -> emit(Result.failure(ServerErrorException(code = response.code(), message = response.message())))
            401 -> emit(Result.failure(UnauthorizedException(code = response.code(), message = response.message())))
            412 -> emit(Result.failure(PreConditionException(code = response.code(), message = response.message())))
            else -> emit(Result.failure(GenericException(code = response.code(), message = response.message())))
        }
    }
}
