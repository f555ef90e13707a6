package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.StatusTerm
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

class Repository(
    val api: IApi
) : IRepository {

    override suspend fun getStatusTerm(customerId: String): Flow<Result<StatusTerm>> = flow {
        // This runs on each collection, because the flow is cold. An exception thrown here, before
        // the try, reaches the collector instead of becoming a failure Result.
        val deferred = api.getStatusTerm(customerId)
        try {
            val response = deferred.await()

            when (response.code()) {
                200, 201, 202 -> {
                    // A 2xx reply with a null body emits nothing, so the flow completes with no
                    // value for the collector.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                401 -> {
                    emit(Result.failure(UnauthorizedException()))
                }
                403 -> {
                    emit(Result.failure(ForbiddenException()))
                }
                404 -> {
                    emit(Result.failure(NotFoundException()))
                }
                // 204 counts as a failure even though it is a success status.
                204 -> {
                    emit(Result.failure(NoContentException()))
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
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        } catch (e: Throwable) {
            // Every caught throwable is recorded, but only when crashlytics is set.
            ResultSettings.crashlytics?.recordException(e)

            // A DNS failure (UnknownHostException) is reported as no connection. The original
            // exception is replaced by a new one.
            when (e) {
                is NoInternetConnectionException,
                is UnknownHostException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }
}
