package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.model.HealthMap
import br.com.norleno.core.network.exceptions.NoInternetConnectionException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(
    val retrofit: IApi,
) : IRetrofitRepository {

    companion object

    override suspend fun getHealthMap(customerId: String): Flow<Result<HealthMap>> {
        // The flow is cold. No request is made until it is collected, and each collection makes a
        // new one.
        return flow {
            // The request is created outside the try; only awaiting and handling the response are guarded.
            val request = retrofit.getHealthMap(customerId)
            try {
                val response = request.await()
                when (response.code()) {
                    in 200..201 -> {
                        // A null body emits nothing, so the flow completes without any Result.
                        // Collectors must handle an empty flow as well as success or failure.
                        response.body()?.let { healthMap ->
                            emit(Result.success(healthMap))
                        }
                    }
                    206 -> {
                        response.body()?.let { healthMap ->
                            emit(Result.success(healthMap))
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

                    // 204 is reported as a failure even though it is 2xx. Codes this when does not
                    // list, such as 202, fall through to GenericException.
                    204 -> emit(Result.failure(NoContentException()))

                    412 -> emit(Result.failure(PreConditionException()))

                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                // Each caught throwable is replaced by a new instance, so its original message and
                // cause are not passed on.
                when (throwable) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))

                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
