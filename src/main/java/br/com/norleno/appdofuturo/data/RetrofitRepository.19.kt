package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.InternalReview
import br.com.norleno.appdofuturo.domain.ReviewResponse
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(
    private val retrofit: IApi
): IRetrofitRepository {

    companion object {
        /**
         * The range 200..201 is inclusive, covering exactly OK and Created.
         */
        private const val SUCCESS_CODE_START = 200
        private const val SUCCESS_CODE_END = 201
        private const val SUCCESS_CODE_SUCCESS_PARTIAL_CONTENT = 206
    }

    // Sends the review and emits one Result per HTTP status or failure.
    override suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>> = flow {
        val deferred = retrofit.sendInternalReview(review)
        try {
            val response = deferred.await()
            when (response.code()) {
                in SUCCESS_CODE_START..SUCCESS_CODE_END -> {
                    // A null body on 200, 201 or 206 emits nothing, so the flow completes without
                    // a value.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                SUCCESS_CODE_SUCCESS_PARTIAL_CONTENT -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                403 -> {
                    emit(Result.failure(ForbiddenException()))
                }
                404 -> {
                    emit(Result.failure(NotFoundException()))
                }
                409 -> {
                    emit(Result.failure(ConflictException()))
                }
                500 -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                // 204 falls outside 200..201, so an empty success is reported as
                // NoContentException rather than success.
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                412 -> {
                    emit(Result.failure(PreConditionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (t: Throwable) {
            if (t is NoInternetConnectionException) {
                // A fresh instance is emitted, so the caught exception's message and cause are not
                // passed on.
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                // Any other throwable from await, including HTTP or parsing errors, collapses to
                // GenericException.
                emit(Result.failure(GenericException()))
            }
        }
    }

}
