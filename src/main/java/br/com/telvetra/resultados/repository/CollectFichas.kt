/*
 * Fetches one page of fichas from the results API and reports the outcome through the given flow
 * collector. The call is built first and then awaited inside a try block. HTTP status codes and
 * thrown errors are mapped to Result values, so callers see failures as emitted values rather than
 * exceptions, except cancellation.
 */
package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.telvetra.resultados.utils.BrandUtils
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun Repository.collectFichas(
    flow: FlowCollector<Result<List<Ficha>>>,
    page: Int,
    dateFrom: String?,
    token: String,
    dateTo: String?,
    productName: String?,
) {
    val pageSize: Int = 15
    // Pages start at 1: page 3 gives offset (3 - 1) * 15 = 30, while page 1, 0 or a negative page
    // gives 0.
    val cursor: Int = if (page > 1) {
        ((page - 1) * pageSize)
    } else 0
    // The brand array id is resolved but the request is sent without it.
    val arrayId = ResultSettings.telvetraResultados.brandInitials?.let { BrandUtils.getArrayId(it) }
    // A missing dateFrom falls back to 1900-01-01, which leaves the range open at the start;
    // dateTo and productName pass through as given.
    val callService = api.results(
        token = token,
        userClientId = userId,
        limit = pageSize,
        offset = cursor,
        brandId = null,
        dateFrom = dateFrom ?: "1900-01-01",
        dateTo = dateTo,
        productName = productName,
    )
    try {
        val response = callService.await()
        when (response.code()) {
            // A 200 response with a null body emits nothing, so the collector gets no value for
            // this call.
            200 -> response.body()?.let { flow.emit(Result.success(it)) }
            204 -> flow.emit(Result.failure(NoContentException()))
            401 -> {
                // The error body is read as a string and checked for the text Token expired, to
                // tell an expired token from other 401 responses.
                val exception: Exception = if (response.errorBody()?.string()
                        ?.contains("Token expired") == true
                ) {
                    ExpiredTokenException()
                } else {
                    UnauthorizedException()
                }
                flow.emit(Result.failure(exception))
            }

            404 -> flow.emit(Result.failure(NotFoundException()))
            403 -> flow.emit(Result.failure(ForbiddenException()))
            500 -> flow.emit(Result.failure(InternalServerErrorException()))
            412 -> flow.emit(Result.failure(PreConditionException()))
            409 -> flow.emit(Result.failure(ConflictException()))
            else -> flow.emit(Result.failure(GenericException()))
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so it is neither recorded nor emitted as a failure.
        if (e is CancellationException) throw e
        ResultSettings.crashlytics?.recordException(e)
        // Both a no-connection error and a failed host lookup become
        // NoInternetConnectionException, and any other error becomes GenericException.
        if (e is NoInternetConnectionException || e is UnknownHostException) {
            flow.emit(Result.failure(NoInternetConnectionException()))
        } else {
            flow.emit(Result.failure(GenericException()))
        }
    }
}
