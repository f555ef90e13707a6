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
import kotlin.Result

class RetrofitRepository constructor(
    private val retrofit: IApi
) : IRetrofitRepository {

    companion object

    // Maps the HTTP status of the removal call to a Result; any failure of the call becomes a failed Result.
    override suspend fun removeImageProfile(
        customerId: String,
        fileCategory: String
    ): Flow<Result<Unit>> = flow {

        // Each collection makes the request again and emits exactly one Result.
        try {
            val response = retrofit.removeImageProfile(
                customerId,
                fileCategory
            ).await()
            when (response.code()) {
                200,201 -> emit(Result.success(Unit))
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                // A 204 is not a success here: only 200 and 201 emit success, and 204 emits a
                // NoContentException failure.
                204 -> emit(Result.failure(NoContentException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            // Only a missing connection keeps its own type so callers can tell it apart. The
            // original exception is not passed on, and every other throwable becomes a
            // GenericException.
            if(exception is NoInternetConnectionException)
                emit(Result.failure(NoInternetConnectionException()))
            else
                emit(Result.failure(GenericException()))
        }
    }
}
