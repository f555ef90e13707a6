package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.InternalReview
import br.com.telvetra.resultados.domain.ReviewResponse
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// This file shows part of the class Repository, which sends internal reviews
// to the remote API and turns each HTTP outcome into a flow of results.
// Members used here but declared elsewhere in the class:
//   val api: IApi
class Repository : IRepository {

    /**
     * Cold flow: each collection sends the review again and emits at most one Result, or none for
     * a 2xx without a body.
     */
    override suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>> {
        return flow {
            // This call is outside the try, so a throw here reaches the collector instead of
            // becoming a Result.
            val deferred = api.sendInternalReview(review)
            try {
                val response = deferred.await()
                when (response.code()) {
                    // Branches match in order, so 204 must come before the 2xx range to become a
                    // failure rather than an empty success.
                    204 -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> {
                        // A successful response without a body emits nothing
                        response.body()?.let { emit(Result.success(it)) }
                    }
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    409 -> emit(Result.failure(ConflictException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    504 -> emit(Result.failure(TimeoutException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (t: Throwable) {
                // Logging is skipped when crashlytics is null; the failure is emitted either way.
                ResultSettings.crashlytics?.recordException(t)
                if (t is NoInternetConnectionException) {
                    // A new instance is emitted, so the caught cause does not reach the collector.
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
