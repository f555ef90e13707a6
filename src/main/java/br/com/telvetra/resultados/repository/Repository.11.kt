package br.com.telvetra.resultados.repository

import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.HospitalConsent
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

    // Status term update: calls the API and emits one result per HTTP response
    // code or per failure.
    override suspend fun updateStatusTerm(customerId: String, statusTerm: String): Flow<Result<Unit>> {
        // Cold flow: the API call is made again each time this flow is collected.
        return flow {
            val deferred = api.updateStatusTerm(customerId, HospitalConsent(statusTerm))
            try {
                val response = deferred.await()
                // Exactly one Result is emitted per collection. Codes not listed, such as 400 or
                // 503, become GenericException.
                when (response.code()) {
                    in 200..202 -> {
                        emit(Result.success(Unit))
                    }
                    403 -> {
                        emit(Result.failure(ForbiddenException()))
                    }
                    404 -> {
                        emit(Result.failure(NotFoundException()))
                    }
                    409 -> {
                        emit(Result.failure(ConflictException()))
                    }
                    500 -> {
                        emit(Result.failure(InternalServerErrorException()))
                    }
                    401 -> {
                        emit(Result.failure(UnauthorizedException()))
                    }
                    // 204 falls outside the 200..202 range above, so a no-content reply is
                    // reported as a failure, not a success.
                    204 -> {
                        emit(Result.failure(NoContentException()))
                    }
                    412 -> {
                        emit(Result.failure(PreConditionException()))
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (throwable: Throwable) {
                // Recorded only when ResultSettings.crashlytics is set. The emitted result carries
                // a new exception, not this throwable.
                ResultSettings.crashlytics?.recordException(throwable)

                // A failed host lookup (UnknownHostException) is reported the same way as having
                // no connection.
                val result: Result<Unit> = when (throwable) {
                    is NoInternetConnectionException, is UnknownHostException -> Result.failure(NoInternetConnectionException())
                    else -> Result.failure(GenericException())
                }

                emit(result)
            }
        }
    }

}
