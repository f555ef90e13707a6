package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.EvolutiveGraph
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Repository : IRepository {

    private companion object {
        const val STATUS_OK = 200
        const val STATUS_NO_CONTENT = 204
        const val STATUS_UNAUTHORIZED = 401
        const val STATUS_CONFLICT = 409
        const val STATUS_FORBIDDEN = 403
        const val STATUS_NOT_FOUND = 404
        const val STATUS_INTERNAL_SERVER_ERROR = 500
        const val STATUS_PRECONDITION_FAILED = 412
    }

    // Builds the flow that fetches the evolutive graph and maps each HTTP
    // status or failure to a Result.
    override suspend fun getEvolutiveGraph(
        token: String,
        fileId: String,
        itemId: Int
    ): Flow<Result<List<EvolutiveGraph>>> {
        // The flow is cold, so the request is only made when the flow is collected, and again on
        // every new collection.
        return flow {
            val deferred = api.evolutiveGraph(token, fileId, itemId, "Portugues")
            try {
                // Inside run, code() and body() refer to the awaited response.
                deferred.await().run {
                    when (code()) {
                        // A successful response without a body emits nothing
                        STATUS_OK -> body()?.let { emit(Result.success(it)) }
                        STATUS_NO_CONTENT -> emit(Result.failure(NoContentException()))
                        STATUS_UNAUTHORIZED -> emit(Result.failure(UnauthorizedException()))
                        STATUS_CONFLICT -> emit(Result.failure(ConflictException()))
                        STATUS_PRECONDITION_FAILED -> emit(Result.failure(PreConditionException()))
                        STATUS_INTERNAL_SERVER_ERROR -> emit(Result.failure(InternalServerErrorException()))
                        STATUS_FORBIDDEN -> emit(Result.failure(ForbiddenException()))
                        STATUS_NOT_FOUND -> emit(Result.failure(NotFoundException()))
                        else -> emit(Result.failure(GenericException()))
                    }
                }
            } catch (e: Throwable) {
                // Every failure is recorded before it is mapped. Nothing is recorded when
                // crashlytics is null.
                ResultSettings.crashlytics?.recordException(e)
                // Both a lost connection and an unresolvable host become a new
                // NoInternetConnectionException, so the original exception is not passed on.
                if (e is NoInternetConnectionException || e is UnknownHostException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
