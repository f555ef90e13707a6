package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan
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
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl(val api: Api) : CheckInRepository {
    // Calls the API, maps each HTTP status to a Result and emits it on the flow.
    override suspend fun getCustomerHealthPlan(
        customerId: String,
        token: String
    ): Flow<Result<CustomerHealthPlan>> = flow {
        val response = api.getCustomerHealthPlan(
            token,
            customerId,
            MySchedulesSettings.brandInitials,
            MySchedulesSettings.regional
        )

        try {
            val awaitedResponse = response.await()

            when (awaitedResponse.code()) {
                // 204 is matched before the 2xx range because `when` takes the first matching
                // branch, so an empty success becomes a NoContentException failure.
                HttpURLConnection.HTTP_NO_CONTENT -> emit(Result.failure<CustomerHealthPlan>(NoContentException()))

                in 200..299 -> {
                    // A 2xx response with a null body emits nothing, and the flow completes
                    // without a value.
                    awaitedResponse.body()?.let { data ->
                        emit(Result.success(data))
                    }
                }

                HttpURLConnection.HTTP_FORBIDDEN -> emit(Result.failure<CustomerHealthPlan>(ForbiddenException()))
                HttpURLConnection.HTTP_NOT_FOUND -> emit(Result.failure<CustomerHealthPlan>(NotFoundException()))
                HttpURLConnection.HTTP_CONFLICT -> emit(Result.failure<CustomerHealthPlan>(ConflictException()))
                HttpURLConnection.HTTP_INTERNAL_ERROR -> emit(Result.failure<CustomerHealthPlan>(InternalServerErrorException()))
                // A 504 gateway timeout is reported as java.util.concurrent.TimeoutException.
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> emit(Result.failure<CustomerHealthPlan>(TimeoutException()))
                HttpURLConnection.HTTP_UNAUTHORIZED -> emit(Result.failure<CustomerHealthPlan>(UnauthorizedException()))
                HttpURLConnection.HTTP_PRECON_FAILED -> {
                    emit(Result.failure<CustomerHealthPlan>(PreConditionException()))
                }

                else -> emit(Result.failure<CustomerHealthPlan>(GenericException()))
            }
        } catch (ex: Throwable) {
            ex.let {
                // Recording is skipped when crashlytics is null; the original exception is kept
                // only there.
                MySchedulesSettings.crashlytics?.recordException(ex)
                // Only a no-connection error keeps its type, as a new instance. Every other
                // throwable, including one thrown while emitting, becomes GenericException.
                when (ex) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
