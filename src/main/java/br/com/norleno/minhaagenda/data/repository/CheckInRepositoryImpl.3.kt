package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.CustomerData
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

    // Emits the customer's data, or a failure mapped from the HTTP status or the thrown error.
    override suspend fun getCustomerData(customerId: String, token: String): Flow<Result<CustomerData>> {
        return flow {
            val customerData = api.getCustomerData(token, customerId)
            try {
                val response = customerData.await()
                when (response.code()) {
                    // Must stay before the 200..299 range: when takes the first match, so a 204
                    // would otherwise reach the success branch.
                    204 -> emit(Result.failure(NoContentException()))
                    in 200..299 -> {
                        // A 2xx reply with a null body emits nothing, so the flow completes
                        // without a value.
                        response.body()?.let {
                            emit(Result.success(it))
                        }
                    }
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    409 -> emit(Result.failure(ConflictException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    // A gateway timeout is reported with java.util.concurrent.TimeoutException
                    // rather than a module exception.
                    504 -> emit(Result.failure(TimeoutException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // With crashlytics null nothing is recorded, but the failure is still emitted.
                MySchedulesSettings.crashlytics?.recordException(e)
                if (e is NoInternetConnectionException) {
                    // A fresh instance is emitted; the caught exception's message and cause are
                    // not passed on.
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
