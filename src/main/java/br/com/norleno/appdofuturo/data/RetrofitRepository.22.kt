package br.com.norleno.appdofuturo.data

import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.domain.response.IdentityUserV2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {

    companion object

    // Requests the user by CPF and emits a Result for each outcome of the
    // response, including HTTP status errors and connection or unknown failures.
    override suspend fun doLoginByCpf(
        cpf: String,
        birthDate: String,
    ): Flow<Result<IdentityUserV2>> {
        // The flow is cold: each collection issues a new request.
        return flow {
            // The request is created outside runCatching, so only failures from await and the
            // status handling below become Result values; an exception thrown here reaches the
            // collector.
            val deferred = retrofit.doLoginByCpfAsync(cpf, birthDate)
            runCatching {
                val response = deferred.await()

                when (response.code()) {
                    200, 201 -> {
                        // A null body on a success code emits nothing, so the flow completes
                        // without any Result.
                        response.body()?.let { emit(Result.success(it)) }
                    }

                    // Partial content is treated exactly like 200 and 201.
                    206 -> {
                        response.body()?.let { emit(Result.success(it)) }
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

                    // Unlike the other 2xx codes, 204 is a failure, since there is no user to
                    // return.
                    204 -> {
                        emit(Result.failure(NoContentException()))
                    }

                    412 -> {
                        emit(Result.failure(PreConditionException()))
                    }

                    else -> emit(Result.failure(GenericException()))
                }

            }.onFailure { e ->
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }

        }
    }
}
