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
    private val retrofit: IApi,
) : IRetrofitRepository {

    companion object

    override suspend fun updateImageProfile(
        customerId: String,
        fileRequest: FileRequest
    ): Flow<Result<Unit>> = flow {
        // This runs only when the flow is collected. An exception thrown here is outside the try
        // and reaches the collector without being mapped.
        val deferred = retrofit.updateImageProfile(customerId, fileRequest)
        try {
            val response = deferred.await()
            // A 200 or 201 with a null body emits nothing, so the flow completes empty. 204 falls
            // outside this range and becomes a failure.
            when (response.code()) {
                in 200..201 -> response.body()?.let { data ->
                    emit(Result.success(data))
                }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                204 -> emit(Result.failure(NoContentException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Only a missing connection keeps its own type; every other error becomes
            // GenericException.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
