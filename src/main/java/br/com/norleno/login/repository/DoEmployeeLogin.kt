/*
 * Performs an employee login call and reports its outcome to a flow collector as a Result. Both
 * credentials are Base64-encoded into a LoginRequest, the call is awaited on the repository's api,
 * and the HTTP status code picks a success or a typed failure. Any thrown error other than
 * cancellation is recorded and turned into a failure, with a connection error kept apart from all
 * others.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.encodeToBase64String
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.LoginRequest
import br.com.norleno.login.domain.response.EmployeeResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import java.net.HttpURLConnection

/**
 * Returns Unit, so callers see the outcome only through what is emitted to flowCollector.
 */
internal suspend fun LoginRepository.doEmployeeLogin(
    userName: String,
    password: String,
    flowCollector: FlowCollector<Result<EmployeeResponse>>
) {
    try {
        // The raw userName and password strings are never put into the request.
        val loginRequest = LoginRequest(
            userName = userName.encodeToBase64String(),
            password = password.encodeToBase64String()
        )
        val response = api.doEmployeeLoginAsync(loginRequest).await()

        // Branches are tried in order, so 204 matches the no-content case and never reaches the
        // success range; a 401 skips both ranges and becomes UnauthorizedException, while a 302
        // falls through to GenericException.
        when (response.code()) {
            HttpURLConnection.HTTP_NO_CONTENT -> flowCollector.emit(
                Result.failure(
                    NoContentException(
                        response.code(),
                        response.message()
                    )
                )
            )
            // A successful response without a body emits nothing
            in HttpURLConnection.HTTP_OK..299 -> response.body()?.let {
                flowCollector.emit(Result.success(it))
            }
            in 500..599 -> flowCollector.emit(
                Result.failure(
                    ServerErrorException(
                        response.code(),
                        response.message()
                    )
                )
            )
            HttpURLConnection.HTTP_UNAUTHORIZED -> flowCollector
                .emit(
                    Result.failure(
                        UnauthorizedException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            else -> flowCollector.emit(
                Result.failure(
                    GenericException(
                        response.code(),
                        response.message()
                    )
                )
            )
        }
    } catch (ex: Throwable) {
        if (ex is CancellationException) throw ex
        // A cancellation goes on to the caller; every other throwable, including ones thrown while
        // emitting, lands here. It is recorded only when crashlytics is set.
        LoginSettings.crashlytics?.recordException(ex)

        // The caught exception is not passed on: a connection failure becomes a new
        // NoInternetConnectionException, and anything else becomes a GenericException with no code
        // or message.
        when (ex) {
            is NoInternetConnectionException -> flowCollector.emit(
                Result.failure(
                    NoInternetConnectionException()
                )
            )
            else -> flowCollector.emit(
                Result.failure(
                    GenericException()
                )
            )
        }
    }
}
