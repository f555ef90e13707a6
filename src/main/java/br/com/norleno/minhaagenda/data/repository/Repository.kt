package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ProceduresStatus
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

import retrofit2.Response

class Repository(
    val api: Api,
    private val remoteConfig: FirebaseRemoteConfig
) : IRepository {

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd"
    }

    override suspend fun getProceduresStatus(callId: String): Flow<Result<ProceduresStatus>> {
        // The flow is cold: the request is built only when collected, and each new collection
        // issues a fresh call.
        return flow {
            val req = api.getProceduresStatus(MySchedulesSettings.authorization, callId)
            makeCallGetProceduresStatus(this, req)
        }
    }

    /**
     * Each HTTP status maps to its own exception type, so callers can branch on the failure class.
     * Any status not listed, including other 2xx codes, becomes GenericException.
     */
    private suspend fun makeCallGetProceduresStatus(collector: FlowCollector<Result<ProceduresStatus>>, req: Deferred<Response<ProceduresStatus>>) {
        try {
            val response = req.await()
            when (response.code()) {
                // A 200 with a null body emits nothing, so the flow completes without any result.
                200 -> response.body()?.let { collector.emit(Result.success(it)) }
                204 -> collector.emit(Result.failure(NoContentException()))
                401 -> {
                    // An expired token is reported apart from other unauthorized responses
                    val errorBody = response.errorBody()?.string()
                    if (errorBody != null && errorBody.contains("Token expired")) collector.emit(Result.failure(ExpiredTokenException()))
                    else collector.emit(Result.failure(UnauthorizedException()))
                }
                409 -> collector.emit(Result.failure(ConflictException()))
                412 -> collector.emit(Result.failure(PreConditionException()))
                500 -> collector.emit(Result.failure(InternalServerErrorException()))
                403 -> collector.emit(Result.failure(ForbiddenException()))
                404 -> collector.emit(Result.failure(NotFoundException()))
                else -> collector.emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            // Every exception is recorded, including coroutine cancellation, when crashlytics is
            // set. Only a missing connection becomes a failure result; anything else, cancellation
            // included, is rethrown to the collector.
            MySchedulesSettings.crashlytics?.recordException(exception)
            if (exception is NoInternetConnectionException) {
                collector.emit(Result.failure(exception))
            } else throw exception
        }
    }

    override suspend fun getCancelInfo(callId: String): Flow<Result<CancelInfoResponse>> {
        return flow {
            // The authorization, brand initials and regional values are read from the settings
            // when the flow is collected, not when it is created.
            val req = api.getCancelInfo(
                MySchedulesSettings.authorization,
                callId,
                MySchedulesSettings.brandInitials,
                MySchedulesSettings.regional
            )
            makeCallGetCancel(this, req)
        }
    }

}
