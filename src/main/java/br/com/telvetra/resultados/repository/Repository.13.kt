package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.HttpURLConnection
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

class Repository : IRepository {

    // Awaits the request and emits its body, or a failure mapped from the status code or the thrown error.
    private suspend fun <T> callGet(
        flowCollector: FlowCollector<Result<T>>,
        req: Deferred<Response<T>>
    ) {
        try {
            val response = req.await()

            when (response.code()) {
                // This check must stay above the 2xx range, because `when` takes the first match.
                // A 204 is reported as NoContentException, not as success.
                HttpURLConnection.HTTP_NO_CONTENT -> {
                    flowCollector.emit(Result.failure<T>(exception = NoContentException()))
                }

                in 200 until 300 -> {
                    // A 2xx response with a null body emits nothing, so the collector gets no
                    // value for this request.
                    return response.body()?.let { body ->
                        flowCollector.emit(Result.success(body))
                    } ?: Unit
                }

                HttpURLConnection.HTTP_FORBIDDEN -> {
                    flowCollector.emit(Result.failure<T>(exception = ForbiddenException()))
                }

                HttpURLConnection.HTTP_NOT_FOUND -> {
                    flowCollector.emit(Result.failure<T>(exception = NotFoundException()))
                }

                HttpURLConnection.HTTP_CONFLICT -> {
                    flowCollector.emit(Result.failure<T>(exception = ConflictException()))
                }

                HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    flowCollector.emit(Result.failure<T>(exception = InternalServerErrorException()))
                }

                // A 504 is reported as java.util.concurrent.TimeoutException.
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                    flowCollector.emit(Result.failure<T>(exception = TimeoutException()))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    flowCollector.emit(Result.failure<T>(exception = UnauthorizedException()))
                }

                412 -> {
                    flowCollector.emit(Result.failure<T>(exception = PreConditionException()))
                }

                else -> {
                    // Any other status, including 3xx and unlisted 4xx or 5xx codes, becomes
                    // GenericException.
                    flowCollector.emit(Result.failure<T>(exception = GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Every thrown error is recorded when crashlytics is set, including a lost connection.
            // Nothing is recorded when it is null.
            ResultSettings.crashlytics?.recordException(e)
            if (e is NoInternetConnectionException) {
                // A new NoInternetConnectionException is emitted, not the caught one.
                flowCollector.emit(Result.failure<T>(NoInternetConnectionException()))
                return
            }
            flowCollector.emit(Result.failure<T>(exception = GenericException()))
        }

    }
}
