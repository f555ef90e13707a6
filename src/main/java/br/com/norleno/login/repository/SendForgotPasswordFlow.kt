/*
 * Sends a forgot-password request and turns its outcome into Result values emitted on the calling
 * flow. The request is built from brand, email, CPF and birth date and awaited through the
 * repository's api. The HTTP status code picks either success or a typed failure carrying the code
 * and message. Thrown errors are recorded, then mapped to a no-internet or generic failure.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.ForgotPasswordRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<Unit>>.emitSendForgotPassword(
    repository: LoginRepositoryV2,
    brandInitials: String,
    email: String,
    cpf: String,
    birthDate: String,
) {
    try {
        val request =
            ForgotPasswordRequest(
                brand = brandInitials,
                email = email,
                documentId = cpf,
                birthDate = birthDate,
            )

        // Suspends until the call returns; only the status code and message are read.
        val apiResponse = repository.api.sendForgotPassword(request).await()
        when (apiResponse.code()) {
            // A 204 also falls within 200..299; both branches emit the same success.
            204 -> emit(Result.success(Unit))
            in 200..299 -> emit(Result.success(Unit))
            in 500..599 ->
                emit(
                    Result.failure(
                        ServerErrorException(
                            code = apiResponse.code(),
                            errorBody = apiResponse.message(),
                        ),
                    ),
                )
            // Does not overlap 500..599, so branch order does not matter here; a 404, for example,
            // reaches the else branch as GenericException.
            401 -> {
                emit(
                    Result.failure(
                        UnauthorizedException(
                            code = apiResponse.code(),
                            errorBody = apiResponse.message(),
                        ),
                    ),
                )
            }
            412 -> {
                emit(
                    Result.failure(
                        PreConditionException(
                            code = apiResponse.code(),
                            errorBody = apiResponse.message(),
                        ),
                    ),
                )
            }
            else ->
                emit(
                    Result.failure(
                        GenericException(
                            code = apiResponse.code(),
                            errorBody = apiResponse.message(),
                        ),
                    ),
                )
        }
    } catch (ex: Throwable) {
        // Rethrowing keeps coroutine cancellation propagating instead of emitting it as a failure.
        if (ex is CancellationException) throw ex
        // Recording is skipped when no crashlytics instance is set.
        LoginSettings.crashlytics?.recordException(ex)

        // A fresh exception is emitted, so the caught exception's details are not passed
        // downstream.
        if (ex !is NoInternetConnectionException) {
            emit(Result.failure(GenericException()))
        } else {
            emit(Result.failure(NoInternetConnectionException()))
        }
    }
}
