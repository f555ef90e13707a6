package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl : CheckInRepository {
    // Maps the HTTP status of the sent-images request to a single Result emission.
    override suspend fun customerHasSentImages(
        scheduleResquestId: String,
        token: String,
    ): Flow<Result<Boolean>> = flow {
        try {
            val response = api.getSentImages(token, scheduleResquestId).await()

            response.code().let { code ->
                when {
                    // Must stay above the 2xx range, since the first matching branch wins; moved
                    // below, a 204 would be treated as success.
                    code == 204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    code in 200..299 -> {
                        // A 2xx response with a null body emits nothing, so the flow completes
                        // with no Result.
                        response.body()?.let { emit(Result.success(it)) }
                    }
                    code == 403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    code == 404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    code == 409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    code == 500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    code == 504 -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    code == 401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    code == 412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> {
                        // Any status not listed above, such as 400, 502 or 3xx, maps to
                        // GenericException.
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        } catch (error: Throwable) {
            // The original error is recorded before it is replaced, and recording is skipped when
            // crashlytics is null.
            MySchedulesSettings.crashlytics?.recordException(error)
            if (error is NoInternetConnectionException) {
                // Callers get a fresh exception of the same type, not the caught one.
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
