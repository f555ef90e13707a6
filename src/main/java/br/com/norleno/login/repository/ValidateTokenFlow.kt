/*
 * Calls the token-validation endpoint and emits its outcome into the collecting flow as a Result.
 * The HTTP status picks the outcome: 204 and non-2xx codes become typed failures, and other 2xx
 * codes with a body become success. A thrown error other than cancellation is recorded and emitted
 * as a connectivity or generic failure.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.LoginValidateTokenRequest
import br.com.norleno.login.domain.response.IdentityUserV2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

import unnamed.CustomErrorException

internal suspend fun FlowCollector<Result<IdentityUserV2>>.validateTokenFlow(
    repository: LoginRepositoryV2,
    token: String,
    customerId: Long?,
    contactId: Int?,
) {
    // Emitting after the try block means exceptions thrown by the collector are not caught below.
    var result: Result<IdentityUserV2>? = null
    try {
        val request = LoginValidateTokenRequest(token, customerId, contactId)
        repository.api.validateTokenAsync(request).await().run {
            when (code()) {
                // The when takes its first matching branch, so 204 never reaches the 2xx body
                // branch.
                204 -> {
                    result = Result.failure(NoContentException(code(), message()))
                }
                in 200 until 300 -> {
                    val user = body()

                    // A successful response without a body emits nothing
                    user?.let {
                        result = Result.success(it)
                    }
                }
                in 400 until 500 -> {
                    result = Result.failure(CustomErrorException(code(), errorBody()))
                }
                in 500 until 600 -> {
                    result = Result.failure(ServerErrorException(code(), message()))
                }
                else -> {
                    result = Result.failure(GenericException(code(), message()))
                }
            }
        }
    } catch (exception: Throwable) {
        // Rethrown so coroutine cancellation propagates instead of becoming an emitted failure.
        if (exception is CancellationException) throw exception
        LoginSettings.crashlytics?.recordException(exception)
        // Only connectivity errors keep their own type.
        if (exception !is NoInternetConnectionException) {
            emit(Result.failure(GenericException()))
        } else {
            emit(Result.failure(NoInternetConnectionException()))
        }
    }
    result?.let { emit(it) }
}
