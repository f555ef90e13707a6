package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl(
    val api: Api
) : CheckInRepository {
    override suspend fun postCheckIn(
        brandInitials: String,
        regional: String,
        data: CheckInRequest,
        token: String?
    ): Flow<Result<Unit>> {
        // The request is sent again on each collection, and each collection emits at most one
        // Result.
        return flow {
            // The request is started before the try; only awaiting it and handling the response are guarded.
            val deferred = api.postCheckIn(token, brandInitials, regional, data)
            try {
                val result = deferred.await()
                // Unlisted codes, including redirects and other 4xx or 5xx statuses, become
                // GenericException.
                when (result.code()) {
                    in 200..299 -> {
                        // A 2xx response with a null body emits nothing, so the flow completes
                        // without any Result.
                        result.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    504 -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (ex: Throwable) {
                // Recording is skipped when crashlytics is null, but the failure is still emitted.
                MySchedulesSettings.crashlytics?.recordException(ex)
                // Only a lost connection keeps its own type; every other thrown error becomes
                // GenericException.
                if (ex is NoInternetConnectionException) {
                    // A new instance is emitted, so the caught exception's message and cause don't
                    // reach the collector.
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
