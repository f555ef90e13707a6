package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.HealthProfessionals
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


    /**
     * Cold flow: each collection repeats the request and emits at most one Result.
     */
    override suspend fun getHealthProfessionals(token: String, fichaId: String): Flow<Result<List<HealthProfessionals>>> = flow {
        try {
            val response = api.healthProfessionals(token, fichaId).await()
            when (response.code()) {

                200 -> {
                    val value = response.body()
                    // A 200 with a null body emits nothing, so the flow completes without any
                    // Result.
                    value?.let { emit(Result.success(it)) }
                }

                412 -> emit(Result.failure(PreConditionException()))
                // A 204 counts as a failure here, not an empty success.
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                403 -> emit(Result.failure(ForbiddenException()))
                404 -> emit(Result.failure(NotFoundException()))
                409 -> emit(Result.failure(ConflictException()))
                500 -> emit(Result.failure(InternalServerErrorException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (error: Throwable) {
            // Every caught error is recorded before it is mapped, unless crashlytics is null.
            ResultSettings.crashlytics?.recordException(error)
            // A missing connection and an unresolvable host both become a new
            // NoInternetConnectionException, so the original exception is not passed on.
            if (error is NoInternetConnectionException || error is UnknownHostException)
                emit(Result.failure(NoInternetConnectionException()))
            else
                emit(Result.failure(GenericException()))
        }
    }

}
