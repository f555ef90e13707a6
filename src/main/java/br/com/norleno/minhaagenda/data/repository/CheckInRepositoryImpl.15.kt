package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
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

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

/**
 * Turns Retrofit responses into Result values emitted on the calling flow. Each call emits exactly
 * one value, except a 2xx response with a null body, which emits nothing.
 */
class CheckInRepositoryImpl : CheckInRepository {

    private suspend inline fun <T : Any> FlowCollector<Result<T>>.callGet(req: Deferred<Response<T>>) {
        try {
            val response = req.await()
            when (response.code()) {
                // This must stay above the 2xx range because when takes the first match. Here a
                // 204 becomes a NoContentException failure instead of reaching the body check.
                204 -> emit(Result.failure(NoContentException()))
                in 200..299 -> response.body()?.let {
                    // This runs only when the body is non-null, so a 2xx response without a body
                    // emits no value at all.
                    emit(Result.success(it))
                }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                // A 504 from the server is reported as java.util.concurrent.TimeoutException, not
                // as one of the module's own exceptions.
                504 -> emit(Result.failure(TimeoutException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            // Every thrown error is recorded when crashlytics is set. The emitted failure is a new
            // instance, so the original cause and stack survive only in that report.
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * The status mapping matches callGet. An empty list in a 2xx body is a success, while a 204 is
     * a failure.
     */
    private suspend inline fun <T : Any> FlowCollector<Result<List<T>>>.callGetList(req: Deferred<Response<List<T>>>) {
        try {
            val response = req.await()
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException()))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                504 -> emit(Result.failure(TimeoutException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    /**
     * There is no 204 case here, so a 204 falls into the 2xx range. Retrofit gives it a null body,
     * so nothing is emitted.
     */
    private suspend inline fun <T : Any> FlowCollector<Result<T>>.callPost(req: Deferred<Response<T>>) {
        try {
            val response = req.await()
            when (response.code()) {
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                504 -> emit(Result.failure(TimeoutException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (e: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
