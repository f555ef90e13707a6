package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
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
import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

import java.util.concurrent.TimeoutException

/**
 * Holds the private helpers that await a Retrofit call and emit its outcome,
 * mapping each HTTP status code to a success value or a typed failure.
 */
class Repository : IRepository {

    private suspend inline fun <T> FlowCollector<Result<T>>.callPost(request: Deferred<Response<T>>) {
        try {
            request.await().apply {
                // A 2xx response with a null body, such as 204, emits nothing, so the collector
                // gets no value for this call.
                when (this.code()) {
                    in 200..299 -> body()?.let {
                        emit(Result.success(it))
                    }
                    401 -> {
                        // Only the POST path reads the error body: a 401 whose body contains
                        // "Token expired" becomes ExpiredTokenException, and any other 401 becomes
                        // UnauthorizedException. The body can be read only once.
                        if (errorBody()?.string()?.contains("Token expired") == true) emit(Result.failure(ExpiredTokenException()))
                        else emit(Result.failure(UnauthorizedException()))
                    }
                    403 -> emit(Result.failure<T>(ForbiddenException()))
                    409 -> emit(Result.failure<T>(ConflictException()))
                    404 -> emit(Result.failure<T>(NotFoundException()))
                    412 -> emit(Result.failure<T>(PreConditionException()))
                    500 -> emit(Result.failure<T>(InternalServerErrorException()))
                    // A 504 surfaces as java.util.concurrent.TimeoutException; unlisted codes such
                    // as 400 or 502 fall through to GenericException.
                    504 -> emit(Result.failure<T>(TimeoutException()))
                    else -> emit(Result.failure<T>(GenericException()))
                }
            }

        } catch (t: Throwable) {
            MySchedulesSettings.crashlytics?.recordException(t)
            // Every throwable is recorded first when crashlytics is set. Only
            // NoInternetConnectionException becomes a failure value; all others are rethrown out
            // of the flow.
            when (t) {
                is NoInternetConnectionException -> emit(Result.failure<T>(t))
                else -> throw t
            }
        }
    }

    private suspend inline fun <T> FlowCollector<Result<T>>.callGet(request: Deferred<Response<T>>) {
        try {
            request.await().apply {
                when (this.code()) {
                    // Must stay above the 2xx range, since `when` takes the first matching branch;
                    // moved below it, a 204 would go to the body check instead of becoming
                    // NoContentException.
                    204 -> emit(Result.failure<T>(NoContentException()))
                    in 200..299 -> body()?.let {
                        emit(Result.success(it))
                    }
                    401 -> {
                        // Unlike callPost, a GET 401 is never reported as an expired token.
                        emit(Result.failure(UnauthorizedException()))
                    }
                    403 -> emit(Result.failure<T>(ForbiddenException()))
                    409 -> emit(Result.failure<T>(ConflictException()))
                    404 -> emit(Result.failure<T>(NotFoundException()))
                    412 -> emit(Result.failure<T>(PreConditionException()))
                    500 -> emit(Result.failure<T>(InternalServerErrorException()))
                    504 -> emit(Result.failure<T>(TimeoutException()))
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

}
