package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

import retrofit2.Response

class Repository(
    val api: Api
) : IRepository {

    /**
     * Evalua status code da response da requisicao para devolver o resultado da operacao
     */
    private suspend fun callCancellation(collector: FlowCollector<Result<Unit>>, req: Deferred<Response<Unit>>) {
        try {
            val response: Response<Unit> = req.await()
            // Only 200 through 204 count as success. Any code not listed, such as 400, 3xx or 205,
            // becomes GenericException.
            when (response.code()) {
                in 200..204 -> collector.emit(Result.success(Unit))
                403 -> collector.emit(Result.failure(ForbiddenException()))
                404 -> collector.emit(Result.failure(NotFoundException()))
                409 -> collector.emit(Result.failure(ConflictException()))
                500 -> collector.emit(Result.failure(InternalServerErrorException()))
                401 -> collector.emit(Result.failure(UnauthorizedException()))
                412 -> collector.emit(Result.failure(PreConditionException()))
                else -> collector.emit(Result.failure(GenericException()))
            }
        } catch (error: Throwable) {
            // Every error from await is recorded before it is sorted, including ones that are then
            // rethrown.
            MySchedulesSettings.crashlytics?.recordException(error)
            // Only a missing connection becomes a failed Result. Anything else, cancellation
            // included, is rethrown, so the collector sees it as an exception.
            when (error) {
                is NoInternetConnectionException -> collector.emit(Result.failure(error))
                else -> throw error
            }
        }
    }

    override suspend fun requestScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> =
        flow {
            // The flow is cold, so this request runs only when the flow is collected, and again on
            // each new collection.
            val token = api.requestScheduleToken(
                MySchedulesSettings.authorization,
                customerId,
                MySchedulesSettings.brandInitials
            )
            callScheduleToken(this, token)
        }

    companion object
}
