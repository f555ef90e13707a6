package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.UnitsAvailableResponse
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

/**
 * Each collection of the returned cold flow repeats the API call and emits at most one Result.
 */
class RetrofitRepository(internal val retrofit: IApi) : IRetrofitRepository {
    companion object

    // Calls the API and emits a Result for each HTTP status or failure.
    override suspend fun getUnitsAvailable(
        lat: String,
        long: String,
        regional: String,
        brandInitials: String,
        excludeNearestUnitId: Int
    ): Flow<Result<List<UnitsAvailableResponse>>> = flow {
        val response = retrofit.getUnitsAvailable(lat, long, brandInitials, regional, excludeNearestUnitId)
        try {
            when (response.await().code()) {
                200,
                201 -> {
                    // A null body on 200/201 emits nothing, so the flow completes without a value.
                    response.await().body()?.let {
                        emit(Result.success(it))
                    }
                }
                // 206 is handled the same as 200/201: the partial body counts as success.
                206 ->  {
                    response.await().body()?.let {
                        emit(Result.success(it))
                    }
                }
                // 204 is a 2xx code but is reported as a failure.
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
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
                412 -> {
                    emit(Result.failure(PreConditionException()))
                }
                500 -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (networkException: Throwable) {
            if (networkException is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(
                    Result.failure(
                        GenericException()
                    )
                )
            }
        }
    }
}
