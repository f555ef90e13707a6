package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.Ficha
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.UnknownHostException

/**
 * clientId and credentials go with every request, while userId is sent only when listing fichas.
 * Each flow emits at most one Result and never throws for HTTP or network errors.
 */
class Repository(val api: IApi,
             val clientId: String,
             val credentials: String,
             val userId: String): IRepository {

    override suspend fun getFichas(page: Int,
                         dateFrom: String,
                         dateTo: String,
                         productName: String,
                         token: String): Flow<Result<List<Ficha>>> = flow {
        try {
            val response = api.fichas(token, clientId, credentials, userId, page, dateFrom, dateTo, productName).await()
            val fichas: List<Ficha>
            when (response.code()) {
                200 -> {
                    // A 200 with a null body throws here, so the catch below records it and emits
                    // GenericException instead of an empty list.
                    fichas = response.body()!!.map{it.toFicha()}
                    emit(Result.success(fichas))
                }
                // 204 is a failure here, not an empty success, so callers must handle
                // NoContentException.
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                403 -> emit(Result.failure(ForbiddenException()))
                // In this method 404 maps to GenericException, while the other methods map it to
                // NotFoundException.
                404 -> emit(Result.failure(GenericException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))

            }
        } catch (e: Throwable) {
            // Recording is skipped when no crashlytics instance is set. The failure is still
            // emitted either way.
            ResultSettings.crashlytics?.recordException(e)
            // An unresolved host counts as no connection. Both cases emit a new
            // NoInternetConnectionException, and only the recorded exception keeps the original
            // cause.
            if (e is NoInternetConnectionException || e is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun getItensByFichaId(id: String,
                                 page: Int,
                                 token: String,
                                 idProfessional: Int?): Flow<Result<List<ItemFicha>>> = flow {
        try {
            // Items keep the order in which the response returned them.
            val itens: MutableList<ItemFicha> = mutableListOf()
            val response = api.itensByFichasById(token, id, clientId, credentials, page, idProfessional).await()
            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so this flow then completes without
                    // any value.
                    response.body()?.let { data ->
                        data.forEach { dt ->
                            val item = dt.toItemFicha()
                            itens.add(item)
                        }

                        emit(Result.success(itens))
                    }
                }
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                404 -> emit(Result.failure(NotFoundException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))

            }
        } catch (e: Throwable) {
            ResultSettings.crashlytics?.recordException(e)
            if (e is NoInternetConnectionException || e is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun getImageUrl(
        fileId: String,
        itemId: Int,
        token: String
    ): Flow<Result<String>> = flow {
        // Creating the request is not guarded; only awaiting and handling the response is
        val deferred = api.imageUrl(token, fileId, itemId)
        try {
            val response = deferred.await()
            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, so this flow completes without a URL.
                    response.body()?.let { image ->
                        emit(Result.success(image.urlImagem))
                    }
                }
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
            ResultSettings.crashlytics?.recordException(e)
            if (e is NoInternetConnectionException || e is UnknownHostException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

}
