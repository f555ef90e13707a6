package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ExpiredTokenException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Calls the API through the retrofit field and maps each response code or failure
// of the client-data lookup to a Result emitted on a Flow.
class RetrofitRepository(private val retrofit: IApi) : IRetrofitRepository {
    /**
     * The flow is cold: the request runs only when it is collected, and each collection sends a
     * new request. It emits at most one Result.
     */
    override suspend fun getClientData(clientId: String, token: String): Flow<Result<ClientData>> {
        return flow {
            try {
                retrofit.getClientData(
                    token,
                    clientId
                ).await().also {
                    when (it.code()) {
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            // A 200 or 206 with a null body emits nothing, so the flow completes
                            // without any Result.
                            it.body()?.let { value -> emit(Result.success(value)) }
                        }

                        HttpURLConnection.HTTP_NO_CONTENT -> {
                            emit(Result.failure(NoContentException()))
                        }

                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            // An expired token is recognised only by the text "Token expired" in
                            // the error body. A missing body or any other text gives
                            // UnauthorizedException.
                            if (it.errorBody()?.string()?.contains("Token expired") == true) {
                                emit(Result.failure(ExpiredTokenException()))
                            } else {
                                emit(Result.failure(UnauthorizedException()))
                            }
                        }

                        HttpURLConnection.HTTP_CONFLICT -> {
                            emit(Result.failure(ConflictException()))
                        }

                        HttpURLConnection.HTTP_PRECON_FAILED -> {
                            emit(Result.failure(PreConditionException()))
                        }

                        HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                            emit(Result.failure(InternalServerErrorException()))
                        }

                        HttpURLConnection.HTTP_FORBIDDEN -> {
                            emit(Result.failure(ForbiddenException()))
                        }

                        HttpURLConnection.HTTP_NOT_FOUND -> {
                            emit(Result.failure(NotFoundException()))
                        }

                        else -> {
                            // Any unlisted code, including other 2xx and 3xx codes, becomes
                            // GenericException.
                            emit(Result.failure(GenericException()))
                        }
                    }
                }
            } catch (e: Throwable) {
                // Only a NoInternetConnectionException keeps its type. Every other thrown failure
                // becomes GenericException.
                if (e is NoInternetConnectionException) {
                    emit(Result.failure(NoInternetConnectionException()))
                } else {
                    emit(Result.failure(GenericException()))
                }
            }
        }
    }

    companion object
}
