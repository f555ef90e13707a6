package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import java.net.HttpURLConnection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl(
    val api: Api,
) : CheckInRepository {

    // Awaits the API response and emits a Result for each outcome.
    override suspend fun deleteTotemPassword(
        deviceId: String,
        brandInitials: String,
        regional: String
    ): Flow<Result<Unit>> = flow {
        // The request is made outside the try, so anything thrown while starting it reaches the
        // collector instead of becoming a Result.
        val response = api.deleteTotemPassword(
            deviceId,
            brandInitials,
            regional
        )

        try {
            when (response.await().code()) {
                // Both 200 and 206 count as success. A null body emits nothing, so the flow
                // completes without any value.
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_PARTIAL -> response.await().body()?.let { emit(Result.success(it)) }
                // A 204 is reported as a failure, not as a success with Unit.
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure(ConflictException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> emit(Result.failure(PreConditionException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Only a missing connection keeps its own type. Any other throwable becomes
            // GenericException, and the original cause is dropped.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
