package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.CustomerResponsible
import br.com.norleno.minhaagenda.domain.repository.CheckInRepository
import br.com.norleno.minhaagenda.exceptions.ConflictException
import br.com.norleno.minhaagenda.exceptions.ForbiddenException
import br.com.norleno.minhaagenda.exceptions.GenericException
import br.com.norleno.minhaagenda.exceptions.InternalServerErrorException
import br.com.norleno.minhaagenda.exceptions.NoContentException
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.exceptions.PreConditionException
import br.com.norleno.minhaagenda.exceptions.UnauthorizedException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CheckInRepositoryImpl : CheckInRepository {

    /**
     * Looks up a customer responsible by CPF and maps the HTTP status and
     * failures to Result values; failures are reported to Crashlytics.
     */
    override suspend fun getResponsibleByCpf(cpf: String, birthdate: String, token: String): Flow<Result<CustomerResponsible>> =
        flow {
            val deferred = api.getResponsibleByCpf(token, cpf, birthdate)
            try {
                val response = deferred.await()
                when (response.code()) {
                    // Must stay before the 2xx range, because `when` takes the first matching
                    // branch and 204 would otherwise fall into the range.
                    204 -> emit(Result.failure(NoContentException()))
                    in 200 until 300 -> response.body()?.let {
                        emit(Result.success(it))
                    }

                    403 -> emit(Result.failure(ForbiddenException()))
                    404 -> emit(Result.failure(NotFoundException()))
                    409 -> emit(Result.failure(ConflictException()))
                    500 -> emit(Result.failure(InternalServerErrorException()))
                    // A 504 from the gateway is reported as java.util.concurrent.TimeoutException.
                    504 -> emit(Result.failure(TimeoutException()))
                    401 -> emit(Result.failure(UnauthorizedException()))
                    412 -> emit(Result.failure(PreConditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            } catch (exception: Throwable) {
                // Recording is skipped when no Crashlytics instance is set.
                MySchedulesSettings.crashlytics?.recordException(exception)
                // A lost connection keeps its own type, while every other thrown failure is
                // reported as GenericException.
                when (exception) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

}
