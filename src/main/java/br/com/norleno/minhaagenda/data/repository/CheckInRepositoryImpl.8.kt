package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.Responsible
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
     * Loads the people responsible for a customer and turns each API response into a result.
     */
    override suspend fun getCustomerResponsible(customerId: String, token: String): Flow<Result<List<Responsible>>> = flow {
        // The call is built outside the try, so an exception here reaches the collector unmapped.
        val call = api.getResponsibleListByClient(token, customerId)

        try {
            val response = call.await()

            when (response.code()) {
                // Must stay above the 200..299 range: `when` takes the first match, so 204 becomes
                // NoContentException instead of a success.
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                in 200..299 -> {
                    // A 2xx with a null body emits nothing, so the flow completes without any
                    // result.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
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

                500 -> {
                    emit(Result.failure(InternalServerErrorException()))
                }

                // A gateway timeout maps to java.util.concurrent.TimeoutException, not a domain
                // exception.
                504 -> {
                    emit(Result.failure(TimeoutException()))
                }

                401 -> {
                    emit(Result.failure(UnauthorizedException()))
                }

                412 -> {
                    emit(Result.failure(PreConditionException()))
                }

                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (t: Throwable) {
            // Every failure is recorded when crashlytics is set. Only no-connection keeps its own
            // type; all others become GenericException.
            MySchedulesSettings.crashlytics?.recordException(t)
            if (t is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
