/*
 * Posts a fraud consent for a customer and turns the outcome into at most one Result emitted on a
 * flow. collectPostConsentFraud builds the request with the fixed "WE" value and awaits the
 * Retrofit call. Status 200 or 201 emits success; any other status goes to
 * handleFailResultRequest, which maps it to a typed failure.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.FraudConsentRequest
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException

import java.net.HttpURLConnection

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

internal suspend fun FlowCollector<Result<Unit>>.collectPostConsentFraud(
    customerId: String,
    repository: RetrofitRepository
) {
    // An empty customer id is sent as null
    val deferredPostConsent = repository.retrofit.postConsentFraud(FraudConsentRequest("WE", customerId.takeIf { it.isNotEmpty() }))
    try {
        // Suspends until the deferred call from the line above completes; any error it throws
        // lands in the catch below.
        val consentResponse: Response<Unit> = deferredPostConsent.await()
        if (consentResponse.code() in 200..201) {
            // A null body emits nothing, so the collector then receives no value from this call.
            consentResponse.body()?.let { emit(Result.success(it)) }
        } else {
            handleFailResultRequest(consentResponse)
        }
    } catch (throwable: Throwable) {
        // Only a missing connection keeps its own type; any other throwable becomes a new
        // GenericException and the original is dropped.
        if(throwable is NoInternetConnectionException) {
            emit(Result.failure(NoInternetConnectionException()))
        } else {
            emit(Result.failure(GenericException()))
        }
    }

}

/**
 * Emits one failure chosen by status code, for example 412 gives PreConditionException and an
 * unlisted code such as 400 gives GenericException; 204 lands here because the caller treats only
 * 200 and 201 as success.
 */
internal suspend fun FlowCollector<Result<Unit>>.handleFailResultRequest(response: Response<Unit>) {
    val responseCode = response.code()
    when {
        responseCode == HttpURLConnection.HTTP_FORBIDDEN -> {
            emit(Result.failure(ForbiddenException()))
        }
        responseCode == HttpURLConnection.HTTP_NOT_FOUND -> {
            emit(Result.failure(NotFoundException()))
        }
        responseCode == HttpURLConnection.HTTP_CONFLICT -> {
            emit(Result.failure(ConflictException()))
        }
        responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR -> {
            emit(Result.failure(InternalServerErrorException()))
        }
        responseCode == HttpURLConnection.HTTP_UNAUTHORIZED -> {
            emit(Result.failure(UnauthorizedException()))
        }
        responseCode == HttpURLConnection.HTTP_NO_CONTENT -> {
            emit(Result.failure(NoContentException()))
        }
        responseCode == HttpURLConnection.HTTP_PRECON_FAILED -> {
            emit(Result.failure(PreConditionException()))
        }
        else -> {
            emit(Result.failure(GenericException()))
        }
    }
}
