package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.common.CustomerProfileData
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

class CheckInRepositoryImpl : CheckInRepository {

    // Patches the customer profile data through the API and emits the result
    // mapped from the response code or the failure.
    override fun patchProfileData(
        customerId: String,
        customerProfileData: CustomerProfileData,
        token: String
    ): Flow<Result<Unit>> {

        // The request is made inside the flow builder, so each collection sends a new update.
        return flow {
            getApi().updateProfileData(
                token,
                customerId,
                customerProfileData
            ).apply {
                try {
                    val response = await()

                    // Unlisted codes, such as 502 or 503, map to GenericException.
                    when (response.code()) {
                        in 200..299 -> {
                            // A 2xx response with a null body emits nothing, so the flow completes
                            // without any value.
                            response.body()?.let {
                                emit(Result.success(it))
                            }
                        }
                        401 -> emit(Result.failure(UnauthorizedException()))
                        403 -> emit(Result.failure(ForbiddenException()))
                        404 -> emit(Result.failure(NotFoundException()))
                        409 -> emit(Result.failure(ConflictException()))
                        412 -> emit(Result.failure(PreConditionException()))
                        500 -> emit(Result.failure(InternalServerErrorException()))
                        // A gateway timeout maps to java.util.concurrent.TimeoutException, not a
                        // module exception.
                        504 -> emit(Result.failure(TimeoutException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                } catch (throwable: Throwable) {
                    // Every failure is recorded, no-connection ones included; nothing is recorded
                    // while crashlytics is null.
                    MySchedulesSettings.crashlytics?.recordException(throwable)
                    if (throwable is NoInternetConnectionException) {
                        // A new exception is emitted rather than the caught one; every other
                        // throwable becomes GenericException.
                        emit(Result.failure(NoInternetConnectionException()))
                    } else {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }
    }
}
