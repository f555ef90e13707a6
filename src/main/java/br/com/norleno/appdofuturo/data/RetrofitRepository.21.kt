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
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository backed by the Retrofit API. Each call maps the HTTP outcome,
 * or any failure, to a flow of results.
 */
class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    override suspend fun getDigitalScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> =
        flow {
            val deferred = retrofit.getDigitalScheduleToken(customerId, "WE")
            try {
                val call = deferred.await()
                when {
                    // For 200, 201 or 206 with a null body nothing is emitted, so the flow
                    // completes without any result.
                    call.code() in 200..201 -> {
                        call.body()?.let { response ->
                            emit(Result.success(response))
                        }
                    }
                    call.code() == 206 -> {
                        call.body()?.let { response ->
                            emit(Result.success(response))
                        }
                    }
                    call.code() == 403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    call.code() == 404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    call.code() == 409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    call.code() == 500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    call.code() == 401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    // A 204 is a failure here, not a success. It falls outside the 200..201 range
                    // checked above.
                    call.code() == 204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    call.code() == 412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        // Codes with no branch of their own, such as 400 or 502, become a
                        // GenericException.
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (exception: Throwable) {
                // The caught exception is replaced by a new instance, so its message and cause are
                // not passed on. Any other throwable becomes a GenericException.
                if (exception is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }

    companion object
}
