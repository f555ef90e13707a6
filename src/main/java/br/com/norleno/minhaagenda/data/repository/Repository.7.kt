package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.PreparationInstruction
import br.com.norleno.minhaagenda.domain.ScheduleCancellation
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import retrofit2.Response

class Repository(
    val api: Api
) : IRepository {

    companion object

    // Maps the HTTP status of the preparation request to a result emitted on the collector.
    private suspend fun callPreparation(
        collector: FlowCollector<Result<PreparationInstruction>>,
        req: Deferred<Response<PreparationInstruction>>
    ) {
        try {
            val response = req.await()

            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // result.
                    response.body()?.let { collector.emit(Result.success(it)) }
                }

                204 -> {
                    collector.emit(Result.failure(NoContentException()))
                }

                401 -> {
                    collector.emit(Result.failure(UnauthorizedException()))
                }

                403 -> {
                    collector.emit(Result.failure(ForbiddenException()))
                }

                404 -> {
                    collector.emit(Result.failure(NotFoundException()))
                }

                409 -> {
                    collector.emit(Result.failure(ConflictException()))
                }

                412 -> {
                    collector.emit(Result.failure(PreConditionException()))
                }

                500 -> {
                    collector.emit(Result.failure(InternalServerErrorException()))
                }

                504 -> {
                    // A gateway timeout is reported with the standard
                    // java.util.concurrent.TimeoutException.
                    collector.emit(Result.failure(TimeoutException()))
                }

                else -> {
                    collector.emit(Result.failure(GenericException()))
                }
            }

        } catch (t: Throwable) {
            // Every throwable is recorded before being classified, including the ones rethrown
            // below.
            MySchedulesSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    collector.emit(Result.failure(t))
                }

                else -> {
                    // Anything other than a lost connection is rethrown, so it reaches the
                    // collector as an exception instead of a failed Result.
                    throw t
                }
            }
        }
    }

    override suspend fun cancelSchedule(scheduleCancellation: ScheduleCancellation): Flow<Result<Unit>> = flow {
        // The flow is cold, so this request is issued each time the flow is collected, with the
        // authorization read at that moment.
        val req = api.deleteSchedule(MySchedulesSettings.authorization, scheduleCancellation)
        callCancellation(this, req)
    }

}
