package br.com.norleno.appdofuturo.data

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
) : IRetrofitRepository {

    // Maps the HTTP status of the delete call to emitted Result values.
    override suspend fun deleteTotemPassword(
        deviceId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> {
        // The flow is cold, so no request is made until it is collected, and each collection sends
        // a new delete.
        return flow {
            // This sits outside the try, so a failure while building the call reaches the
            // collector as an exception, not as a Result.
            val call = retrofit.deleteTotemPassword(
                deviceId,
                brandInitials,
                regional
            )

            try {
                val response = call.await()
                when (response.code()) {
                    200, 206 -> {
                        val delete = response.body()
                        // A null body emits nothing, and the flow completes without any value.
                        delete?.let { emit(Result.success(it)) }
                    }
                    // 204 is reported as a failure, not as success with an empty body.
                    204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // Every other throwable becomes a new GenericException, and the caught exception
                // is not kept.
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    companion object
}
