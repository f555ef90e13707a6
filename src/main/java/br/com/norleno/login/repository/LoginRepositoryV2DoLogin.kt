/*
 * Runs a login request as a cold Flow that emits at most one Result: both credentials are
 * Base64-encoded, sent through the repository's api, and the HTTP status code is mapped to a
 * success or a typed exception. Any thrown error except coroutine cancellation is caught, recorded
 * and turned into a failure result, so collectors get a failure value instead of an exception.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.encodeToBase64String
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.IdentityLoginRequestV2
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.utils.DuplicateRegisterException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import java.util.Locale

internal fun LoginRepositoryV2.doLoginFlow(userName: String, password: String): Flow<Result<IdentityUserV2>> = flow {
    try {
        val encodedUser = userName.encodeToBase64String()
        // The password is uppercased with the root locale before Base64 encoding, so
        // the bytes sent do not vary by locale.
        val encodedPass = password.uppercase(Locale.ROOT).encodeToBase64String()
        api.doLoginAsync(
            IdentityLoginRequestV2(
                encodedUser,
                encodedPass
            )
        ).await().let { response ->

            when (response.code()) {
                // This branch must come before the 200..299 range because `when` takes the first
                // matching branch, so a 204 becomes a NoContentException instead of a success.
                204 -> {
                    emit(Result.failure(NoContentException(response.code(), response.message())))
                }
                in 200..299 -> {
                    // success response
                    response.body()?.run {
                        // Reached only when the body is non-null; a 2xx response with a null body,
                        // such as a 201 with no content, emits nothing and the flow completes
                        // empty.
                        emit(Result.success(this))
                    }
                }
                in 500..599 -> {
                    // server error response
                    emit(Result.failure(ServerErrorException(response.code(), response.message())))
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                }
                422 -> {
                    emit(Result.failure(DuplicateRegisterException(response.code(), response.message())))
                }
                else -> {
                    // Any unlisted status, for example 404 or a 3xx, keeps its code and message
                    // inside a GenericException.
                    emit(Result.failure(GenericException(response.code(), response.message())))
                }
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so that cancelling the collector stops the flow instead of
        // being turned into a failure result.
        if (e is CancellationException) throw e
        // Every other thrown error is recorded before being mapped; any error other than a lost
        // connection becomes a `GenericException` with no code.
        LoginSettings.crashlytics?.recordException(e)
        if (e is NoInternetConnectionException) {
            emit(Result.failure(NoInternetConnectionException()))
        } else {
            emit(Result.failure(GenericException()))
        }
    }
}
