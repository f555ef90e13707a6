package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(
    private val retrofit: IApi
) : IRetrofitRepository {

    // Uploads a profile image and maps the HTTP status or failure into a flow of results.
    override suspend fun saveImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>> {
        // The flow is cold, so the upload request is sent again each time the flow is collected,
        // and each collection emits at most one result.
        return flow {
            val deferred = retrofit.saveImageProfile(customerId, fileRequest)
            try {
                val response = deferred.await()
                when (response.code()) {
                    in 200..201 -> {
                        // A 200 or 201 response with a null body emits nothing, so the flow
                        // completes without a result.
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    409 -> emit(Result.failure(ConflictException()))
                    500 -> emit(
                        Result.failure(
                            InternalServerErrorException()
                        )
                    )
                    401 -> emit(Result.failure(UnauthorizedException()))
                    // A 204 falls outside 200..201, so an empty response is reported as a failure,
                    // not a success.
                    204 -> emit(Result.failure(NoContentException()))
                    412 -> emit(
                        Result.failure(
                            PreConditionException()
                        )
                    )
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                // Every failure other than a lost connection is reported as the same generic
                // error.
                when (throwable) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }

    companion object
}
