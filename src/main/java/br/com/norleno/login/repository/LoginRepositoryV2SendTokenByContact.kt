/*
 * Requests a token for a customer's contact and returns a cold flow that emits a Result describing
 * the outcome. The HTTP status selects either success or a typed failure. Thrown errors are logged
 * and also turned into failures, so collectors receive errors as values instead of exceptions.
 * Nothing runs until the flow is collected.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.LoginValidateContactRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow

internal fun LoginRepositoryV2.sendTokenByContact(
    customerId: Long?,
    contactId: Int?
) = flow {
    try {
        val request = LoginValidateContactRequest(
            customerId,
            contactId,
            LoginSettings.brandInitials
        )

        // Suspends until the call completes; network or parsing errors surface as throwables that
        // the catch below handles.
        val response = api.sendTokenByContactAsync(request).await()

        // Branches are checked in order, so 204 matches its own case before the 2xx range, and any
        // other status, such as 302 or 404, falls to the generic failure.
        when (response.code()) {
            204 -> {
                emit(Result.success(Unit))
            }

            in 200..299 -> {
                emit(Result.success(Unit))
            }

            in 500..599 -> {
                emit(
                    Result.failure(
                        ServerErrorException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            }

            401 -> {
                emit(
                    Result.failure(
                        UnauthorizedException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            }

            else -> {
                emit(
                    Result.failure(
                        GenericException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            }
        }
    } catch (throwable: Throwable) {
        // Cancellation is rethrown so the collecting coroutine actually stops instead of receiving
        // it as a failure value.
        if (throwable is CancellationException) throw throwable
        // Crash reporting is optional; when it is unset, the error is only mapped, not recorded.
        LoginSettings.crashlytics?.recordException(throwable)

        // Only the no-connection case keeps its type; every other throwable becomes a
        // GenericException built with no arguments.
        when(throwable) {
            is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))

            else ->
            emit(
                Result.failure(
                    GenericException()
                )
            )
        }
    }
}
