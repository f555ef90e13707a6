package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import java.util.concurrent.TimeoutException

class CheckInRepositoryImpl : CheckInRepository {

    /**
     * The request starts only when the flow is collected; anything thrown by getRelationshipList
     * itself is outside the try and reaches the collector instead of becoming a failure Result.
     */
    override suspend fun getRelationships(token: String): Flow<Result<List<Relationship>>> = flow {
        val deferred = api.getRelationshipList(token)
        try {
            val request = deferred.await()
            when (request.code()) {
                // 204 must stay above the 200..299 range, because the first matching branch wins
                // and the range would otherwise treat an empty answer as success.
                204 -> emit(Result.failure(NoContentException()))
                in 200..299 -> request.body()?.let {
                    // A 2xx with a null body emits nothing, so the flow completes without a value.
                    emit(Result.success(it))
                }
                401 -> emit(Result.failure(UnauthorizedException()))
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                412 -> emit(Result.failure(PreConditionException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                504 -> emit(Result.failure(TimeoutException()))
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Every caught error is recorded, including a lost connection, before being mapped to
            // a failure.
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
