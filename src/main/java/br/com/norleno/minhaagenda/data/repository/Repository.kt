/*
 * Wraps each schedule-related API call in a cold Flow that, when collected, builds the request
 * through Api, awaits the Deferred Retrofit response and emits at most one Result. The private
 * helpers share one pattern. They map the HTTP status to a success carrying the body, or to a
 * failure holding a domain exception: 204 gives NoContentException, 401 gives
 * UnauthorizedException (or, in several handlers, ExpiredTokenException when the error body holds
 * the text "Token expired"), 403, 404, 409, 412, 500 and sometimes 504 get their own exceptions,
 * and anything else gives GenericException. Thrown errors go to the optional crashlytics recorder.
 * A NoInternetConnectionException becomes a failed Result, and other errors are rethrown to the
 * collector, except in the confirmation and PDF methods, which turn them into failures.
 */
package br.com.norleno.minhaagenda.data.repository

import android.util.Log
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.data.api.Api
import br.com.norleno.minhaagenda.data.dto.LocationDto
import br.com.norleno.minhaagenda.data.dto.TicketDto
import br.com.norleno.minhaagenda.domain.CancelInfoResponse
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.PreparationInstruction
import br.com.norleno.minhaagenda.domain.ProceduresStatus
import br.com.norleno.minhaagenda.domain.Schedule
import br.com.norleno.minhaagenda.domain.ScheduleCancellation
import br.com.norleno.minhaagenda.domain.ScheduleFreeDemand
import br.com.norleno.minhaagenda.domain.ScheduleTokenResponse
import br.com.norleno.minhaagenda.domain.model.request.InternalReview
import br.com.norleno.minhaagenda.domain.model.request.ReviewResponse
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
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import kotlin.Result
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Takes the Api used for every request and the remote config that only getShowInsuranceAuthEnabled
 * reads. Values from MySchedulesSettings are read inside each flow block, so a flow uses the
 * authorization, brand initials and regional that are current when it is collected, not when the
 * method was called. Collecting the same flow twice sends the request twice.
 */
class Repository(
    val api: Api,
    private val remoteConfig: FirebaseRemoteConfig
) : IRepository {

    override suspend fun getProceduresStatus(callId: String): Flow<Result<ProceduresStatus>> {
        return flow {
            // The Deferred is created before the try in makeCallGetProceduresStatus, so only an
            // error raised while awaiting it is recorded and mapped. An error thrown while
            // building it reaches the collector unrecorded.
            val req = api.getProceduresStatus(MySchedulesSettings.authorization, callId)
            makeCallGetProceduresStatus(this, req)
        }
    }

    /**
     * Only an exact 200 counts as success. A 201, for instance, falls to the else branch and
     * becomes GenericException. A 200 with a null body emits nothing, so the flow completes
     * without a value. Status 504 has no branch here and is also reported as GenericException.
     */
    private suspend fun makeCallGetProceduresStatus(collector: FlowCollector<Result<ProceduresStatus>>, req: Deferred<Response<ProceduresStatus>>) {
        try {
            val response = req.await()
            when (response.code()) {
                200 -> response.body()?.let { collector.emit(Result.success(it)) }
                HTTP_STATUS_NO_CONTENT -> collector.emit(Result.failure(NoContentException()))
                HTTP_STATUS_UNAUTHORIZED -> {
                    // An expired token is reported apart from other unauthorized responses
                    val errorBody = response.errorBody()?.string()
                    // The error body is consumed when read, so it is read once into errorBody and
                    // then tested. A null body counts as a plain unauthorized response.
                    if (errorBody != null && errorBody.contains("Token expired")) collector.emit(Result.failure(ExpiredTokenException()))
                    else collector.emit(Result.failure(UnauthorizedException()))
                }
                HTTP_STATUS_CONFLICT -> collector.emit(Result.failure(ConflictException()))
                HTTP_STATUS_PRECONDITION_FAILED -> collector.emit(Result.failure(PreConditionException()))
                HTTP_STATUS_INTERNAL_SERVER_ERROR -> collector.emit(Result.failure(InternalServerErrorException()))
                HTTP_STATUS_FORBIDDEN -> collector.emit(Result.failure(ForbiddenException()))
                HTTP_STATUS_NOT_FOUND -> collector.emit(Result.failure(NotFoundException()))
                else -> collector.emit(Result.failure(GenericException()))
            }
        } catch (exception: Throwable) {
            // crashlytics is nullable. When it is null nothing is recorded, but the handling below
            // still runs.
            MySchedulesSettings.crashlytics?.recordException(exception)
            // A lost connection is the only error turned into a failed Result. Any other
            // throwable, once recorded, is rethrown and ends the flow with an exception at the
            // collector.
            if (exception is NoInternetConnectionException) {
                collector.emit(Result.failure(exception))
            } else throw exception
        }
    }

    /**
     * Sends the call id with brand initials and regional from the settings. The status table
     * applied by makeCallGetCancel is the same as the one for procedures status.
     */
    override suspend fun getCancelInfo(callId: String): Flow<Result<CancelInfoResponse>> {
        return flow {
            val req = api.getCancelInfo(
                MySchedulesSettings.authorization,
                callId,
                MySchedulesSettings.brandInitials,
                MySchedulesSettings.regional
            )
            makeCallGetCancel(this, req)
        }
    }

    /**
     * The query window runs from today (getInitDate) to getEndDate, both as yyyy-MM-dd text. The
     * physical filter is sent as "Fisico" only when isPhysicalSchedule is exactly true. Both false
     * and null send null.
     */
    override suspend fun getSchedules(
        clientId: String,
        deviceId: String
    ): Flow<Result<List<Schedule>>> =
        flow {
            // makeCall is an extension on this flow's collector, so its emissions go straight to
            // the caller of getSchedules.
            makeCall(
                api.getSchedules(
                    MySchedulesSettings.authorization,
                    clientId,
                    MySchedulesSettings.brandInitials,
                    getInitDate(),
                    getEndDate(),
                    if (MySchedulesSettings.isPhysicalSchedule == true) "Fisico" else null,
                    regional = MySchedulesSettings.regional,
                    deviceId = deviceId
                )
            )
        }

    /**
     * Same flow shape as getSchedules but without a date window or device id. The returned list
     * goes through the same makeCall mapping.
     */
    override suspend fun getSchedulesFreeDemand(clientId: String): Flow<Result<List<ScheduleFreeDemand>>> =
        flow {
            makeCall(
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
            val response = req.await()
            when (response.code()) {
                // Exact 200 only. A 200 whose body is null emits nothing, leaving the flow empty.
                200 -> {
                    response.body()?.let {
                        collector.emit(Result.success(it))
                    }
                }
                HTTP_STATUS_NO_CONTENT -> collector.emit(Result.failure(NoContentException()))
                HTTP_STATUS_UNAUTHORIZED -> {
                    // The error body is read a single time. A null body, or text without "Token
                    // expired", gives UnauthorizedException.
                    if (response.errorBody()?.string()?.contains("Token expired") == true) {
                        collector.emit(Result.failure(ExpiredTokenException()))
                    } else {
                        collector.emit(Result.failure(UnauthorizedException()))
                    }
                }

                HTTP_STATUS_CONFLICT -> collector.emit(Result.failure(ConflictException()))
                HTTP_STATUS_PRECONDITION_FAILED -> collector.emit(Result.failure(PreConditionException()))
                HTTP_STATUS_INTERNAL_SERVER_ERROR -> collector.emit(Result.failure(InternalServerErrorException()))
                HTTP_STATUS_FORBIDDEN -> collector.emit(Result.failure(ForbiddenException()))
                HTTP_STATUS_NOT_FOUND -> collector.emit(Result.failure(NotFoundException()))
                else -> collector.emit(
                    Result.failure(GenericException())
                )
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            // Connectivity errors become a failure value. Everything else is rethrown after it is
            // recorded.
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

    /**
     * Unlike the settings-driven methods, the token, coordinates, brand, regional and unit id all
     * come from the caller. Worked case: a 201 with a body emits success, a 204 emits
     * NoContentException, and a 504 emits java.util.concurrent.TimeoutException. Every 401 is
     * UnauthorizedException, because the expired-token text is not checked here.
     */
    override suspend fun checkUserLocationForCheckIn(
        token: String,
        lat: String,
        lon: String,
        brandInitials: String,
        regional: String,
        unitId: String
    ): Flow<Result<LocationDto>> = flow {
        try {
            // Building and awaiting the request both happen inside the try, so an error from
            // either step is recorded and, if it is a connectivity error, emitted.
            val response = api.checkUserLocation(token, lat, lon, brandInitials, regional, unitId).await()
            // 204 is checked before the success range, so an empty body is reported as a failure
            when (response.code()) {
                HTTP_STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                in 200 until 300 -> response.body()?.let { emit(Result.success(it)) }
                HTTP_STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                HTTP_STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                HTTP_STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                HTTP_STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (throwable: Throwable) {
            // Same rule as the other handlers: record first, then emit only a connectivity failure
            // and rethrow the rest.
            MySchedulesSettings.crashlytics?.recordException(throwable)
            if (throwable is NoInternetConnectionException) {
                emit(Result.failure<LocationDto>(throwable))
            } else throw throwable
        }
    }

    /**
     * Posts the ticket data and emits the ticket the server returns. Any 2xx is tried for a body,
     * so a 204, whose body Retrofit reports as null, emits nothing rather than NoContentException.
     * The request is built before the try, so only errors from awaiting it are recorded and
     * mapped.
     */
    override suspend fun generateScheduleTicket(token: String, scheduleId: String,
                                                 unitCode: String, brandInitials: String,
                                                 regional: String, data: TicketDto)
        : Flow<Result<TicketDto>> = flow {
        val request =
            api.generateScheduleTicket(
                token,
                scheduleId,
                unitCode,
                brandInitials,
                regional,
                data
            )
        try {
            val response = request.await()

            if (response.code() in 200..299) {
                response.body()?.let { emit(Result.success(it)) }
            } else {
                when (response.code()) {
                    HTTP_STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    HTTP_STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    HTTP_STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                    HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                    HTTP_STATUS_UNAUTHORIZED -> {
                        // This branch uses the TOKEN_EXPIRED constant. The other handlers compare
                        // the same text as a literal, so changing the text means changing them
                        // too.
                        if (response.errorBody()?.string()?.contains(TOKEN_EXPIRED) == true) {
                            emit(Result.failure(ExpiredTokenException()))
                        } else {
                            emit(Result.failure(UnauthorizedException()))
                        }
                    }
                    HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))

                    else -> emit(Result.failure(GenericException()))
                }
            }
        } catch (t: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> emit(Result.failure(t))
                else -> throw t
            }
        }
    }

    /**
     * Inline extension on the flow collector, so each emit goes to whichever flow calls it. Any
     * 2xx with a body succeeds. 204 gets no branch of its own, so a body-less 204 emits nothing. A
     * 401 is split into expired or plain unauthorized by the error body text, and 504 maps to
     * TimeoutException.
     */
    private suspend inline fun <T> FlowCollector<Result<T>>.callPost(request: Deferred<Response<T>>) {
        try {
            request.await().apply {
                when (this.code()) {
                    in 200..299 -> body()?.let {
                        emit(Result.success(it))
                    }
                    HTTP_STATUS_UNAUTHORIZED -> {
                        if (errorBody()?.string()?.contains("Token expired") == true) emit(Result.failure(ExpiredTokenException()))
                        else emit(Result.failure(UnauthorizedException()))
                    }
                    HTTP_STATUS_FORBIDDEN -> emit(Result.failure<T>(ForbiddenException()))
                    HTTP_STATUS_CONFLICT -> emit(Result.failure<T>(ConflictException()))
                    HTTP_STATUS_NOT_FOUND -> emit(Result.failure<T>(NotFoundException()))
                    HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure<T>(PreConditionException()))
                    HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure<T>(InternalServerErrorException()))
                    HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure<T>(TimeoutException()))
                    else -> emit(Result.failure<T>(GenericException()))
                }
            }

        } catch (t: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> emit(Result.failure<T>(t))
                else -> throw t
            }
        }
    }

    /**
     * Same table as callPost, with two differences. 204 is tested before the 2xx range, so it
     * yields NoContentException. Every 401 is UnauthorizedException, and the error body is never
     * read.
     */
    private suspend inline fun <T> FlowCollector<Result<T>>.callGet(request: Deferred<Response<T>>) {
        try {
            request.await().apply {
                when (this.code()) {
                    HTTP_STATUS_NO_CONTENT -> emit(Result.failure<T>(NoContentException()))
                    in 200..299 -> body()?.let {
                        emit(Result.success(it))
                    }
                    HTTP_STATUS_UNAUTHORIZED -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    HTTP_STATUS_FORBIDDEN -> emit(Result.failure<T>(ForbiddenException()))
                    HTTP_STATUS_CONFLICT -> emit(Result.failure<T>(ConflictException()))
                    HTTP_STATUS_NOT_FOUND -> emit(Result.failure<T>(NotFoundException()))
                    HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure<T>(PreConditionException()))
                    HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure<T>(InternalServerErrorException()))
                    HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure<T>(TimeoutException()))
                    else -> emit(Result.failure<T>(GenericException()))
                }
            }

        } catch (t: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> emit(Result.failure<T>(t))
                else -> throw t
            }
        }
    }

    // Awaits the request and emits its list body on success, or a failure mapped from the HTTP status.
    private suspend fun <T> FlowCollector<Result<List<T>>>.makeCall(req: Deferred<Response<List<T>>>) {

        try {
            val response = req.await()
            // Only an exact 200 succeeds. Other 2xx codes fall to GenericException, and 504 has no
            // branch.
            when (response.code()) {
                200 -> {
                    response.body()?.let {
                        // A new Gson instance serializes the whole list just to log it at debug
                        // level under the "REPOSITORY:" tag. This runs on every successful list
                        // response.
                        Log.d("REPOSITORY:", Gson().toJson(it).toString())
                        emit(Result.success(it))
                    }
                }
                HTTP_STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                HTTP_STATUS_UNAUTHORIZED -> {
                    if (response.errorBody()?.string()?.contains("Token expired") == true) {
                        emit(Result.failure(ExpiredTokenException()))
                    } else {
                        emit(Result.failure(UnauthorizedException()))
                    }
                }
                HTTP_STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                HTTP_STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                HTTP_STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(e))
                else -> throw e
            }
        }
    }

    /**
     * isPreparationV2 must be exactly true to use the V2 endpoint, which also sends the client id,
     * brand initials and regional. False or null uses the first endpoint with only authorization,
     * schedule id and type. Both return the same response type, so callPreparation maps either
     * one.
     */
    override suspend fun getPreparation(scheduleId: String, type: String): Flow<Result<PreparationInstruction>> = flow {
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
        callPreparation(this, req)
    }

    // Maps the HTTP status of the preparation request to a result emitted on the collector.
    private suspend fun callPreparation(
        collector: FlowCollector<Result<PreparationInstruction>>,
        req: Deferred<Response<PreparationInstruction>>
    ) {
        try {
            val response = req.await()

            // An exact 200 is success, and a null body then emits nothing. Every 401 is plain
            // UnauthorizedException, and 504 becomes TimeoutException.
            when (response.code()) {
                200 -> {
                    response.body()?.let { collector.emit(Result.success(it)) }
                }

                HTTP_STATUS_NO_CONTENT -> {
                    collector.emit(Result.failure(NoContentException()))
                }

                HTTP_STATUS_UNAUTHORIZED -> {
                    collector.emit(Result.failure(UnauthorizedException()))
                }

                HTTP_STATUS_FORBIDDEN -> {
                    collector.emit(Result.failure(ForbiddenException()))
                }

                HTTP_STATUS_NOT_FOUND -> {
                    collector.emit(Result.failure(NotFoundException()))
                }

                HTTP_STATUS_CONFLICT -> {
                    collector.emit(Result.failure(ConflictException()))
                }

                HTTP_STATUS_PRECONDITION_FAILED -> {
                    collector.emit(Result.failure(PreConditionException()))
                }

                HTTP_STATUS_INTERNAL_SERVER_ERROR -> {
                    collector.emit(Result.failure(InternalServerErrorException()))
                }

                HTTP_STATUS_GATEWAY_TIMEOUT -> {
                    collector.emit(Result.failure(TimeoutException()))
                }

                else -> {
                    collector.emit(Result.failure(GenericException()))
                }
            }

        } catch (t: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    collector.emit(Result.failure(t))
                }

                else -> {
                    throw t
                }
            }
        }
    }

    override suspend fun cancelSchedule(scheduleCancellation: ScheduleCancellation): Flow<Result<Unit>> = flow {
        // The cancellation object is sent as the request payload together with the authorization
        // from the settings.
        val req = api.deleteSchedule(MySchedulesSettings.authorization, scheduleCancellation)
        callCancellation(this, req)
    }

    /**
     * Evalua status code da response da requisicao para devolver o resultado da operacao
     */
    private suspend fun callCancellation(collector: FlowCollector<Result<Unit>>, req: Deferred<Response<Unit>>) {
        try {
            val response: Response<Unit> = req.await()
            // Success is decided by status alone. Any code from 200 to 204 emits
            // Result.success(Unit) without reading the body, so an empty 204 also counts. A 504
            // has no branch and maps to GenericException.
            when (response.code()) {
                in 200..204 -> collector.emit(Result.success(Unit))
                HTTP_STATUS_FORBIDDEN -> collector.emit(Result.failure(ForbiddenException()))
                HTTP_STATUS_NOT_FOUND -> collector.emit(Result.failure(NotFoundException()))
                HTTP_STATUS_CONFLICT -> collector.emit(Result.failure(ConflictException()))
                HTTP_STATUS_INTERNAL_SERVER_ERROR -> collector.emit(Result.failure(InternalServerErrorException()))
                HTTP_STATUS_UNAUTHORIZED -> collector.emit(Result.failure(UnauthorizedException()))
                HTTP_STATUS_PRECONDITION_FAILED -> collector.emit(Result.failure(PreConditionException()))
                else -> collector.emit(Result.failure(GenericException()))
            }
        } catch (error: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(error)
            when (error) {
                is NoInternetConnectionException -> collector.emit(Result.failure(error))
                else -> throw error
            }
        }
    }

    override suspend fun requestScheduleToken(customerId: String): Flow<Result<ScheduleTokenResponse>> =
        flow {
            // Only the authorization, customer id and brand initials are sent; regional is not
            // part of this request.
            val req = api.requestScheduleToken(
                MySchedulesSettings.authorization,
                customerId,
                MySchedulesSettings.brandInitials
            )
            callScheduleToken(req)
        }

    private suspend fun FlowCollector<Result<ScheduleTokenResponse>>.callScheduleToken(
        req: Deferred<Response<ScheduleTokenResponse>>
    ) {
        try {
            val res = req.await()

            val statusCode = res.code()
            // Codes 200 to 204 read the body, so a 204, or any success with a null body, emits
            // nothing. The branches use the short-named constants, which hold the same numbers as
            // the HTTP_STATUS_ ones. A 504 lands in the else branch.
            when (statusCode) {
                in 200..204 -> res.body()?.let { emit(Result.success(it)) }
                NOT_FOUND -> emit(Result.failure(NotFoundException()))
                FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                CONFLICT -> emit(Result.failure(ConflictException()))
                PRE_CONDITION -> emit(Result.failure(PreConditionException()))
                INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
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
            // CONFIRM calls the confirm endpoint, and every other ConfirmationFlow value calls
            // denySchedule. Success is emitted as soon as the call returns without throwing. Its
            // return value is not examined.
            if (flow == ConfirmationFlow.CONFIRM) {
                api.confirmScheduleSMS(requestId)
                emit(Result.success(Unit))
            } else {
                api.denySchedule(requestId)
                emit(Result.success(Unit))
            }
        } catch (e: Throwable) {
            // Nothing is rethrown here. A connectivity error becomes a new
            // NoInternetConnectionException, and every other throwable becomes GenericException.
            // The original error survives only in the crashlytics record.
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * The PDF is fetched by full url, and the collector receives the live ResponseBody on any 2xx
     * that has a body. A 2xx without a body and any non-2xx response both emit GenericException.
     */
    override suspend fun downloadPdf(url: String): Flow<Result<ResponseBody>> = flow {
        try {
            val response = api.downloadPdf(url)
            // The let block always ends in an emit and returns Unit, so the elvis branch runs only
            // when takeIf drops an unsuccessful response.
            response.takeIf { it.isSuccessful }?.let {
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
        SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())

    // Today moved forward by the current month's number (0-based index + 1) in months
    private fun getEndDate(): String {
        val calendar = Calendar.getInstance()
        // Worked numbers: in the month with index 2, three months are added. In the month with
        // index 11, twelve are added, so the window ends on the same day one year ahead.
        // Calendar.add clamps the day, so the 31st moved into a 30-day month lands on the 30th.
        calendar.add(Calendar.MONTH, (Date().month + 1))
        val date = Date(calendar.timeInMillis)
        // Formatted with the same pattern and default locale as getInitDate, so both ends of the
        // window share one format.
        return SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date)
    }

    override suspend fun sendInternalReview(review: InternalReview): Flow<Result<ReviewResponse>> {
        return flow {
            // The Deferred is created before the try, so an error while building it is not
            // recorded or mapped below.
            val deferred = api.sendInternalReview(review)
            try {
                val response = deferred.await()
                when (response.code()) {
                    // 204 is matched before the 2xx range and gives NoContentException. Any other
                    // 2xx with a null body emits nothing.
                    HTTP_STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> response.body()?.let { body -> emit(Result.success(body)) }
                    HTTP_STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                    HTTP_STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                    HTTP_STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                    HTTP_STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                    HTTP_STATUS_GATEWAY_TIMEOUT -> emit(Result.failure(TimeoutException()))
                    HTTP_STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                    HTTP_STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                MySchedulesSettings.crashlytics?.recordException(e)
                // Only connectivity failures are emitted; anything else propagates.
                if (e !is NoInternetConnectionException) {
                    throw e
                }
                emit(Result.failure(e))
            }
        }
    }

    override suspend fun getShowInsuranceAuthEnabled(): Flow<Result<Boolean>> {
        return flow {
            val showInsuranceAuthEnabled = try {
                // Kotlin's toBoolean gives true only for "true" in any letter case, so any other
                // stored text yields false. If reading throws an Exception, false is used, so this
                // flow emits exactly one success.
                remoteConfig.getString("showInsuranceAuth").toBoolean()
            } catch (exception: Exception) {
                false
            }
            emit(Result.success(showInsuranceAuthEnabled))
        }
    }

    /**
     * Two sets of names hold the same status numbers. Only callScheduleToken uses the short names,
     * so a change to one set does not reach the other.
     */
    companion object {
        /**
         * Shared by getInitDate and getEndDate, so both dates sent by getSchedules use one
         * pattern.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd"

        private const val HTTP_STATUS_UNAUTHORIZED = 401
        private const val HTTP_STATUS_FORBIDDEN = 403
        private const val HTTP_STATUS_NOT_FOUND = 404
        private const val HTTP_STATUS_CONFLICT = 409
        private const val HTTP_STATUS_INTERNAL_SERVER_ERROR = 500
        private const val HTTP_STATUS_GATEWAY_TIMEOUT = 504
        private const val HTTP_STATUS_PRECONDITION_FAILED = 412
        private const val HTTP_STATUS_NO_CONTENT = 204

        private const val TOKEN_EXPIRED = "Token expired"

        private const val PRE_CONDITION = 412
        private const val UNAUTHORIZED = 401
        private const val CONFLICT = 409
        private const val INTERNAL_SERVER_ERROR = 500
        private const val FORBIDDEN = 403
        private const val NOT_FOUND = 404

    }
}
