package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.domain.repository.IRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.Response

class Repository(val api: Api) : IRepository {

    private suspend fun FlowCollector<Result<ScheduleTokenResponse>>.callScheduleToken(
        req: Deferred<Response<ScheduleTokenResponse>>
    ) {
        try {
            val res = req.await()

            val statusCode = res.code()
            // A 2xx reply with a null body emits nothing, so the flow completes without a result.
            when (statusCode) {
                in 200..204 -> res.body()?.let { emit(Result.success(it)) }
                // This is 404, mapped to NotFoundException despite the constant's name.
                headerMesssage -> emit(Result.failure(NotFoundException()))
                // This is 403.
                authFailureCode -> emit(Result.failure(ForbiddenException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            // Every throwable is recorded first. Only a lost connection becomes a failure result;
            // anything else propagates to the collector, unlike the other calls here, which wrap
            // it in GenericException.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(e))
                else -> throw e
            }
        }
    }

    override suspend fun sendScheduleConfirmation(
        requestId: String,
        flow: ConfirmationFlow
    ): Flow<Result<Unit>> = flow {
        try {
            // The response of either call is not inspected: success means only that the call did
            // not throw. Any flow value other than CONFIRM denies.
            if (flow == ConfirmationFlow.CONFIRM) {
                api.confirmScheduleSMS(requestId)
                emit(Result.success(Unit))
            } else {
                api.denySchedule(requestId)
                emit(Result.success(Unit))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun downloadPdf(url: String): Flow<Result<ResponseBody>> = flow {
        try {
            val req = api.downloadPdf(url)
            // A non-successful status and a successful one with a null body both map to
            // GenericException.
            req.takeIf { it.isSuccessful }?.let {
                val body = it.body()
                if (body != null) {
                    emit(Result.success(body))
                } else {
                    emit(Result.failure(GenericException()))
                }
            } ?: emit(Result.failure(GenericException()))
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    // Utils
    private fun getInitDate(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    // Today moved forward by the current month's number (0-based index + 1) in months
    private fun getEndDate(): String {
        val calendar = Calendar.getInstance()
        // Date.month is 0-based, so in March it is 2 and the end date lands three months ahead; in
        // December it is twelve months ahead.
        calendar.add(Calendar.MONTH, (Date().month + 1))
        val date = Date(calendar.timeInMillis)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    companion object {
        /**
         * Only these statuses get their own exception; every other non-2xx code falls through to
         * GenericException.
         */
        private const val PRE_CONDITION = 412
        private const val UNAUTHORIZED = 401
        private const val CONFLICT = 409
        private const val INTERNAL_SERVER_ERROR = 500
        private const val authFailureCode = 403
        private const val headerMesssage = 404
    }
}
