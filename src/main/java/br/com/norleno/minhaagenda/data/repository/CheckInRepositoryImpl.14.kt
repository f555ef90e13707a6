package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.CustomerIdData
import br.com.norleno.minhaagenda.domain.model.request.NewCustomerDataRequest
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import java.util.concurrent.TimeoutException
import kotlin.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl(
    val api: Api
) : CheckInRepository {
    // Emits the mapped result of the customer creation call; any error raised
    // while calling or emitting is reported and emitted as a failure.
    override suspend fun postNewCustomer(data: NewCustomerDataRequest, token: String): Flow<Result<CustomerIdData>> = flow {
        runCatching {
            val response = api.postNewCustomer(token, data).await()
            // Any status not listed here, such as 400, 502 or a redirect, falls to
            // GenericException.
            when (response.code()) {
                in 200..299 -> {
                    // A 2xx reply with a null body emits nothing, so the flow completes without
                    // any value.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                403 -> { emit(Result.failure(ForbiddenException())) }
                404 -> { emit(Result.failure(NotFoundException())) }
                409 -> { emit(Result.failure(ConflictException())) }
                500 -> { emit(Result.failure(InternalServerErrorException())) }
                // A gateway timeout is reported with java.util.concurrent.TimeoutException, not
                // one of this module's exception types.
                504 -> { emit(Result.failure(TimeoutException())) }
                401 -> { emit(Result.failure(UnauthorizedException())) }
                412 -> { emit(Result.failure(PreConditionException())) }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }.onFailure { throwable ->
            MySchedulesSettings.crashlytics?.recordException(throwable)
            // A fresh exception is emitted rather than the caught one, so its message and cause
            // are not passed on; every other throwable becomes GenericException.
            if(throwable is NoInternetConnectionException){
                emit(Result.failure(NoInternetConnectionException()))
            }else{
                emit(Result.failure(GenericException()))
            }
        }
    }

}
