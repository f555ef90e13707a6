package br.com.norleno.minhaagenda.data.repository

import android.util.Log

import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.PreparationInstruction
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import com.google.gson.Gson

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

import retrofit2.Response

class Repository(val api: Api) : IRepository {

    companion object

    // Awaits the request and emits its list body on success, or a failure mapped from the HTTP status.
    private suspend fun <T> FlowCollector<Result<List<T>>>.makeCall(req: Deferred<Response<List<T>>>) {

        try {
            val response = req.await()
            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // value.
                    response.body()?.let {
                        Log.d("REPOSITORY:", Gson().toJson(it).toString())
                        emit(Result.success(it))
                    }
                }
                // 204 is reported as a failure, not as an empty successful list.
                204 -> emit(Result.failure(NoContentException()))
                401 -> {
                    // The error body is read only here; a 401 whose text contains "Token expired"
                    // becomes ExpiredTokenException, and any other 401 becomes
                    // UnauthorizedException.
                    if (response.errorBody()?.string()?.contains("Token expired") == true) {
                        emit(Result.failure(ExpiredTokenException()))
                    } else {
                        emit(Result.failure(UnauthorizedException()))
                    }
                }
                409 -> emit(Result.failure(ConflictException()))
                412 -> emit(Result.failure(PreConditionException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Every throwable is recorded before it is classified, including those rethrown below.
            MySchedulesSettings.crashlytics?.recordException(e)
            // Only a missing connection becomes a failure value; any other throwable propagates to
            // the collector as an exception.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(e))
                else -> throw e
            }
        }
    }

    override suspend fun getPreparation(scheduleId: String, type: String): Flow<Result<PreparationInstruction>> = flow {
        // The V2 endpoint is chosen only when the flag is exactly true; null or false selects the
        // original call.
        val req = if (MySchedulesSettings.isPreparationV2 == true)
            api.getPreparationInstructionV2(
                MySchedulesSettings.authorization,
                scheduleId,
                type,
                MySchedulesSettings.clientId,
                MySchedulesSettings.brandInitials,
                MySchedulesSettings.regional
            )
        else
            api.getPreparationInstruction(
                MySchedulesSettings.authorization,
                scheduleId,
                type
            )
        callPreparation(req)
    }

}
