package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.ItemFichaResultado
import br.com.telvetra.resultados.exceptions.ConflictException
import br.com.telvetra.resultados.exceptions.ForbiddenException
import br.com.telvetra.resultados.exceptions.GenericException
import br.com.telvetra.resultados.exceptions.InternalServerErrorException
import br.com.telvetra.resultados.exceptions.NoContentException
import br.com.telvetra.resultados.exceptions.NotFoundException
import br.com.telvetra.resultados.exceptions.PreConditionException
import br.com.telvetra.resultados.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.UnknownHostException

class Repository : IRepository {
    /**
     * Emits the file result items, mapping HTTP status codes to failures.
     * Network errors are emitted as [NoInternetConnectionException], any other
     * error as [GenericException]; every caught error is recorded in Crashlytics.
     */
    override suspend fun getFileResult(
        token: String,
        fileId: String,
        itemId: Int,
        productId: Int
    ): Flow<Result<List<ItemFichaResultado>>> =
        flow {
            try {
                val response = api.fileResults(token, fileId, itemId, productId).await()

                when (response.code()) {
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // result.
                    200 -> response.body()?.let { emit(Result.success(it)) }
                    204 -> emit(Result.failure(NoContentException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    409 -> emit(Result.failure(ConflictException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (e: Throwable) {
                // When no Crashlytics instance is set, the error goes unrecorded but is still
                // mapped and emitted.
                ResultSettings.crashlytics?.recordException(e)
                when (e) {
                    is NoInternetConnectionException,
                    is UnknownHostException -> {
                        // A DNS lookup failure counts as no connection. A fresh exception is
                        // emitted, so the original cause is not passed to collectors.
                        emit(Result.failure(NoInternetConnectionException()))
                    }
                    else -> {
                        emit(Result.failure(GenericException()))
                    }
                }
            }
        }

}
