/*
 * Fetches one page of items for an id from the remote API and reports the outcome through the flow
 * collector as a Result. The HTTP status code picks either the item list or a specific exception
 * type. Thrown errors, apart from cancellation, are logged and then turned into failure results.
 */
package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException

import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<List<ItemFicha>>>.collectItensByFichaId(
    page: Int,
    repository: Repository,
    token: String,
    id: String,
    idProfessional: Int?
) {
    try {
        // Pages start at 1 and hold 15 items, matching the limit passed below. For example, page 3
        // gives an offset of (3 - 1) * 15 = 30, and page 0 or 1 gives 0.
        val offset = if (page > 1) (page - 1) * 15 else 0 // fator de percorrimento de paginação
        val itensResponse = repository.api.itens(
            token,
            id,
            15,
            offset,
            idProfessional
        ).await()

        when (itensResponse.code()) {
            200, 206 -> {
                itensResponse.body()?.let {
                    // A null or empty list is reported as NoContentException rather than as a
                    // successful empty list, the same result as a 204.
                    if (!it.itens.isNullOrEmpty()) {
                        emit(Result.success(it.itens))
                    }else  emit(Result.failure(NoContentException()))
                }
            }
            401 -> emit(Result.failure(UnauthorizedException()))
            403 -> emit(Result.failure(ForbiddenException()))
            404 -> emit(Result.failure(NotFoundException()))
            204 -> emit(Result.failure(NoContentException()))
            409 -> emit(Result.failure(ConflictException()))
            412 -> emit(Result.failure(PreConditionException()))
            500 -> emit(Result.failure(InternalServerErrorException()))
            else -> emit(Result.failure(GenericException()))
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops instead of being turned into a
        // failure result.
        if (e is CancellationException) throw e
        // Recording is skipped when no crashlytics instance is set.
        ResultSettings.crashlytics?.recordException(e)
        // A DNS failure (UnknownHostException) is reported as the same no-connection error. Any
        // other throwable becomes GenericException.
        when (e) {
            is UnknownHostException, is NoInternetConnectionException ->
                emit(Result.failure(NoInternetConnectionException()))
            else ->
                emit(Result.failure(GenericException()))
        }
    }
}
