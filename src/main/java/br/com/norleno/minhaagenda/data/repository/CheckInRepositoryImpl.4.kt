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

import kotlin.Result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl : CheckInRepository {

    /**
     * Looks up a customer's name and emits the outcome as a flow of results,
     * mapping HTTP error codes to domain exceptions.
     */
    override suspend fun getCustomerName(customerId: String): Flow<Result<CustomerData>> = flow {
        try {
            val getCustomerResponse = api.getCustomerName(customerId).await()
            when {
                // The 204 check must stay above the 2xx range: `when` takes the first matching
                // branch, so moving it below would let 204 fall into the success branch.
                getCustomerResponse.code() == 204 ->
                    emit(Result.failure(NoContentException()))
                // A 2xx response with a null body emits nothing, so collectors see the flow
                // complete with no result.
                getCustomerResponse.code() in 200..299 ->
                    getCustomerResponse.body()?.let {
                        emit(Result.success(it))
                    }
                getCustomerResponse.code() == 403 ->
                    emit(Result.failure(ForbiddenException()))
                getCustomerResponse.code() == 404 ->
                    emit(Result.failure(NotFoundException()))
                getCustomerResponse.code() == 409 ->
                    emit(Result.failure(ConflictException()))
                getCustomerResponse.code() == 500 ->
                    emit(Result.failure(InternalServerErrorException()))
                getCustomerResponse.code() == 504 ->
                    emit(Result.failure(TimeoutException()))
                getCustomerResponse.code() == 401 ->
                    emit(Result.failure(UnauthorizedException()))
                getCustomerResponse.code() == 412 ->
                    emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Every throwable is recorded before mapping. This is skipped when `crashlytics` is
            // null.
            MySchedulesSettings.crashlytics?.recordException(e)
            // Only a missing connection keeps its own type. Every other throwable becomes
            // `GenericException`, and the original is kept only in the recorded report.
            when (e) {
                is NoInternetConnectionException ->
                    emit(Result.failure(NoInternetConnectionException()))
                else ->
                    emit(Result.failure(GenericException()))
            }
        }
    }

}
