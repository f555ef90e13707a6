package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.Schedule
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemand
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import retrofit2.Response

class Repository(val api: Api) : IRepository {

    override suspend fun getSchedules(
        clientId: String,
        deviceId: String
    ): Flow<Result<List<Schedule>>> =
        flow {
            makeCall(
                this,
                api.getSchedules(
                    MySchedulesSettings.authorization,
                    clientId,
                    MySchedulesSettings.brandInitials,
                    initDate,
                    endDate,
                    if (MySchedulesSettings.isPhysicalSchedule == true) "Fisico" else null,
                    regional = MySchedulesSettings.regional,
                    deviceId = deviceId
                )
            )
        }

    override suspend fun getSchedulesFreeDemand(clientId: String): Flow<Result<List<ScheduleFreeDemand>>> =
        flow {
            makeCall(
                this,
                api.getSchedulesFreeDemand(
                    MySchedulesSettings.authorization,
                    clientId,
                    MySchedulesSettings.brandInitials,
                    MySchedulesSettings.regional
                )
            )
        }

    // Maps the HTTP status of the cancel-info request to a result emitted on the collector.
    private suspend fun makeCallGetCancel(
        collector: FlowCollector<Result<CancelInfoResponse>>,
        req: Deferred<Response<CancelInfoResponse>>
    ) {
        try {
            // Awaiting inside the try sends request failures to the catch below.
            val response = req.await()
            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // result.
                    response.body()?.let {
                        collector.emit(Result.success(it))
                    }
                }
                // A 204 is reported as a failure, not as an empty success.
                204 -> collector.emit(Result.failure(NoContentException()))
                401 -> {
                    // Only a 401 whose error body contains "Token expired" becomes
                    // ExpiredTokenException; any other 401 is UnauthorizedException. Reading the
                    // error body consumes it, so it cannot be read again afterwards.
                    if (response.errorBody()?.string()?.contains("Token expired") == true) {
                        collector.emit(Result.failure(ExpiredTokenException()))
                    } else {
                        collector.emit(Result.failure(UnauthorizedException()))
                    }
                }

                409 -> collector.emit(Result.failure(ConflictException()))
                412 -> collector.emit(Result.failure(PreConditionException()))
                500 -> collector.emit(Result.failure(InternalServerErrorException()))
                403 -> collector.emit(Result.failure(ForbiddenException()))
                404 -> collector.emit(Result.failure(NotFoundException()))
                else -> collector.emit(
                    Result.failure(GenericException())
                )
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            // Every throwable is recorded before this check, including connectivity errors. Only
            // NoInternetConnectionException becomes a failure result; all others, coroutine
            // cancellation included, are rethrown to the collector.
            when (e) {
                is NoInternetConnectionException -> {
                    collector.emit(Result.failure(e))
                }
                else -> {
                    throw e
                }
            }
        }
    }

    companion object
}
