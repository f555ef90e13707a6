package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.PointOfCareUnits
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
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl : CheckInRepository {

    // Calls the care-unit API and maps each HTTP outcome to a flow result.
    override suspend fun getCareUnits(
        requestId: String,
        token: String,
        lat: String,
        lon: String
    ) = flow<Result<PointOfCareUnits>> {
        api.getCareUnits(
            token = token,
            requestId = requestId,
            brandInitials = MySchedulesSettings.brandInitials,
            regional = MySchedulesSettings.regional,
            latitude = lat,
            longitude = lon
        ).run {
            try {
                val response = await()
                when (response.code()) {
                    // This branch must stay above the 200..299 range because when takes the first
                    // match, so a 204 is reported as NoContentException rather than success.
                    204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    in 200..299 -> {
                        // A 2xx reply with a null body emits nothing, so the flow completes
                        // without any result.
                        response.body()?.let {
                            emit(Result.success(it))
                        }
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
                    // A gateway timeout becomes java.util.concurrent.TimeoutException, not one of
                    // the project's exceptions.
                    504 -> {
                        emit(Result.failure(TimeoutException()))
                    }
                    else -> {
                        // Any other status, such as 3xx or an unlisted 4xx or 5xx code, becomes
                        // GenericException.
                        emit(Result.failure(GenericException()))
                    }
                }
            } catch (throwable: Throwable) {
                // The failure is recorded only when a crashlytics instance is set, and the emitted
                // result never carries the original throwable.
                MySchedulesSettings.crashlytics?.recordException(throwable)
                when (throwable) {
                    is NoInternetConnectionException -> {
                        // Loss of connectivity is the only thrown error kept distinct; every other
                        // throwable is reported as GenericException.
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
