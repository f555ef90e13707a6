package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.PDF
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

class Repository(
    val api: IApi
) : IRepository{

    // Downloads the PDF of a single item and emits one result mapped from the HTTP status or error.
    override suspend fun getItemPDF(
        fileId: String,
        itemId: Int
    ): Flow<Result<PDF>> = flow {
        // Only the await is inside the try, so anything thrown while building the request reaches
        // the collector unmapped.
        val deferred = api.downloadPdfByItem(
            fileId = fileId,
            itemId = arrayOf(itemId)
        )
        try {
            val response = deferred.await()
            when (response.code()) {
                200 -> {
                    // A 200 with a null body emits nothing, and the flow completes without a
                    // result.
                    response.body()?.let { item ->
                        emit(Result.success(item))
                    }
                }
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                409 -> {
                    emit(Result.failure(ConflictException()))
                }
                412 -> {
                    emit(Result.failure(PreConditionException()))
                }
                500 -> {
                    emit(Result.failure(InternalServerErrorException()))
                }
                403 -> {
                    emit(Result.failure(ForbiddenException()))
                }
                404 -> {
                    emit(Result.failure(NotFoundException()))
                }
                else -> {
                    // Any status not listed above, including other 2xx codes, becomes a
                    // GenericException.
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Every caught error is recorded before mapping, but only when a crashlytics instance
            // is set.
            ResultSettings.crashlytics?.recordException(e)
            // An unresolvable host counts as lost connectivity. Both cases emit a new
            // NoInternetConnectionException, so the original cause is not passed on.
            when (e) {
                is NoInternetConnectionException, is UnknownHostException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

}
