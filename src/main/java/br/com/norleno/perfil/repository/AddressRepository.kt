/*
 * Wraps three remote address operations for a client (delete, update and create) in cold flows
 * that each emit at most one Result instead of throwing. Each method awaits the API's deferred
 * response, then maps its HTTP status: success codes become Result.success, 5xx becomes
 * ServerErrorException, 401 becomes UnauthorizedException, and every other code becomes
 * GenericException carrying the code and message. Thrown errors are reported to
 * ProfileSettings.crashlytics when it is set, then turned into a failure Result, while
 * cancellation is rethrown. The request runs only when the returned flow is collected, and each
 * collection sends it again.
 */
package br.com.norleno.perfil.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.api.Api
import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.domain.AddressResponse
import br.com.norleno.perfil.exceptions.GenericException
import br.com.norleno.perfil.exceptions.NoContentException
import br.com.norleno.perfil.exceptions.ServerErrorException
import br.com.norleno.perfil.exceptions.UnauthorizedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class AddressRepository(
    val api: Api,
    val clientId: String,
) : IAddressRepository {

    /**
     * The clientId parameter, not the constructor property, is what gets sent to the API here.
     */
    override suspend fun deleteClientAddress(clientId: String, addressId: String): Flow<Result<Unit>> =
        flow {
            try {
                // await suspends until the response arrives, so the status checks below run inside
                // the collector's coroutine.
                api.deleteClientAddressAsync(clientId, addressId).await().let { remoteData ->
                    when {
                        // The 204 check must come before the 200..299 range, because when picks
                        // the first matching branch and 204 also falls in that range.
                        remoteData.code() == 204 -> emit(Result.success(Unit))
                        // For other 2xx codes, a null body matches no branch of the let, so the
                        // flow completes without emitting anything.
                        remoteData.code() in 200..299 -> remoteData.body()?.let {
                            emit(Result.success(it))
                        }
                        remoteData.code() in 500..599 -> emit(
                            Result.failure(
                                ServerErrorException(
                                    httpCode = remoteData.code(),
                                    httpMessage = remoteData.message()
                                )
                            )
                        )
                        // Branch order matters little here, since 401 cannot overlap the 5xx
                        // range; for example, a 404 skips both branches and reaches else.
                        remoteData.code() == 401 ->
                            emit(
                                Result.failure(
                                    UnauthorizedException(
                                        httpCode = remoteData.code(),
                                        httpMessage = remoteData.message()
                                    )
                                )
                            )
                        else -> {
                            // The else branch also catches 1xx, 3xx and every 4xx except 401, each
                            // reported with its own code and message.
                            emit(
                                Result.failure(
                                    GenericException(
                                        httpCode = remoteData.code(),
                                        httpMessage = remoteData.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Rethrowing keeps cancellation cooperative; without it, catching Throwable would
                // turn a cancelled collection into an emitted GenericException.
                if (throwable is CancellationException) throw throwable
                // Reporting is skipped when no crashlytics instance is configured, and it happens
                // before any failure is emitted.
                ProfileSettings.crashlytics?.recordException(throwable)

                // A fresh NoInternetConnectionException replaces the caught one, so details from
                // the original are not passed on; any other throwable becomes a GenericException
                // with no HTTP code.
                when (throwable) {
                    is NoInternetConnectionException ->
                        emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * Follows the same status mapping as deleteClientAddress, except that success never depends on
     * the response body.
     */
    override suspend fun updateClientAddress(
        clientId: String,
        addressId: String,
        addressRequest: AddressRequest
    ): Flow<Result<Unit>> =
        flow {
            try {
                api.updateClientAddressAsync(clientId, addressId, addressRequest).await()
                    .let { remoteData ->
                        when {
                            remoteData.code() == 204 -> emit(Result.success(Unit))
                            // Any 2xx emits Unit without reading the body, so a 200 with an empty
                            // or unexpected body still counts as success.
                            remoteData.code() in 200..299 -> emit(Result.success(Unit))
                            remoteData.code() in 500..599 -> emit(
                                Result.failure(
                                    ServerErrorException(
                                        httpCode = remoteData.code(),
                                        httpMessage = remoteData.message()
                                    )
                                )
                            )
                            remoteData.code() == 401 ->
                                emit(
                                    Result.failure(
                                        UnauthorizedException(
                                            httpCode = remoteData.code(),
                                            httpMessage = remoteData.message()
                                        )
                                    )
                                )
                            else -> {
                                emit(
                                    Result.failure(
                                        GenericException(
                                            httpCode = remoteData.code(),
                                            httpMessage = remoteData.message()
                                        )
                                    )
                                )
                            }
                        }
                    }
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                ProfileSettings.crashlytics?.recordException(throwable)

                when (throwable) {
                    is NoInternetConnectionException ->
                        emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * Unlike the other two methods, creation needs a body to succeed, because the caller receives
     * the created AddressResponse.
     */
    override suspend fun createClientAddress(
        clientId: String,
        addressRequest: AddressRequest
    ): Flow<Result<AddressResponse>> =
        flow {
            try {
                api.createClientAddressAsync(clientId, addressRequest).await()
                    .let { remoteData ->
                        when {
                            // Here 204 is a failure, not a success: with no content there is no
                            // AddressResponse to return, so NoContentException carries the code
                            // and message.
                            remoteData.code() == 204 -> emit(Result.failure(
                                NoContentException(
                                    httpCode = remoteData.code(),
                                    httpMessage = remoteData.message()
                                )
                            ))
                            // A 200 or 201 with a parsed body emits it; a null body matches no
                            // branch of the let, so the flow ends with no emission and collectors
                            // see no value.
                            remoteData.code() in 200..299 -> remoteData.body()?.let {
                                emit(Result.success(it))
                            }
                            remoteData.code() in 500..599 -> emit(
                                Result.failure(
                                    ServerErrorException(
                                        httpCode = remoteData.code(),
                                        httpMessage = remoteData.message()
                                    )
                                )
                            )
                            remoteData.code() == 401 ->
                                emit(
                                    Result.failure(
                                        UnauthorizedException(
                                            httpCode = remoteData.code(),
                                            httpMessage = remoteData.message()
                                        )
                                    )
                                )
                            else -> {
                                emit(
                                    Result.failure(
                                        GenericException(
                                            httpCode = remoteData.code(),
                                            httpMessage = remoteData.message()
                                        )
                                    )
                                )
                            }
                        }
                    }
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                ProfileSettings.crashlytics?.recordException(throwable)

                // Same fallback as the other methods, so callers can tell only a lost connection
                // apart from every other thrown error.
                when (throwable) {
                    is NoInternetConnectionException ->
                        emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }
}
