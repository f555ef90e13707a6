/*
 * Turns four remote calls (policy, consents, saving consents and privacy portal data) into cold
 * flows of Result values, so callers never handle raw responses. Each method awaits a deferred
 * call from ILgpdApi, reads the status code and maps it through the same ordered branches. A 204
 * becomes a NoContentException, any other 2xx becomes a success with the body, 5xx becomes a
 * ServerErrorException, 401 becomes an UnauthorizedException, and anything else becomes a
 * GenericException with the code and message. Because flow is cold, the request is sent again each
 * time the flow is collected, and getConsents also reads LgpdSettings.userBirthday.
 */
package br.com.norleno.lgpd.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.domain.CosmicResponse
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.lgpd.domain.PrivacyPortal
import br.com.norleno.lgpd.domain.toConsentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LgpdRepository(private val api: ILgpdApi) : ILgpdRepository {

    override fun getLgpdPolicy(): Flow<Result<CosmicResponse>> = flow {
        // This method catches errors. Any exception, including a network failure, becomes a
        // GenericException with no status code instead of reaching the collector.
        try {
            // await suspends until the deferred call finishes, and a failure here goes to the
            // catch below, so the when never runs without a response.
            val response = api.getLgpdPolicyAsync().await()
            val code = response.code()

            when {
                // 204 must be tested before the 200..299 range, because when takes the first
                // matching branch; moving it down would send a 204 through the success branch
                // instead.
                code == 204 -> {
                    emit(
                        Result.failure(
                            NoContentException(
                                code = code,
                                message = response.message()
                            )
                        )
                    )
                }

                code in 200..299 -> {
                    // If a 2xx response has a null body, nothing is emitted and the flow completes
                    // with no value.
                    response.body()?.let { body ->
                        emit(Result.success(body))
                    }
                }

                code in 500..599 -> emit(
                    Result.failure(
                        ServerErrorException(
                            code = code,
                            message = response.message()
                        )
                    )
                )

                // The 2xx and 5xx ranges cannot contain 401, so this branch's position does not
                // change results; 403 or 404 fall to else, so a 404 yields GenericException(code =
                // 404, message).
                code == 401 -> emit(
                    Result.failure(
                        UnauthorizedException(
                            code = code,
                            message = response.message()
                        )
                    )
                )

                else -> emit(
                    Result.failure(
                        GenericException(
                            code = code,
                            message = response.message()
                        )
                    )
                )
            }
        } catch (error: Throwable) {
            // The caught error is dropped and the failure carries only a default GenericException,
            // so collectors cannot tell one kind of failure from another.
            emit(Result.failure(GenericException()))
        }
    }

    /**
     * Like getLgpdPolicy, errors thrown by the call or by await are caught here and emitted as a
     * GenericException failure.
     */
    override suspend fun getConsents(customerId: String): Flow<Result<DataManagement>> = flow {
        // Unlike getLgpdPolicy, only the call and await sit inside try, so an exception thrown
        // while emitting in the when below is not caught here and reaches the collector.
        val response = try {
            if (customerId.isNotEmpty()) {
                api.getConsents(customerId).await()
            } else {
                // An empty customerId selects this endpoint, which is sent
                // LgpdSettings.userBirthday instead; any non-empty id, even " ", goes to
                // getConsents.
                api.getUnloggedConsents(LgpdSettings.userBirthday).await()
            }
        } catch (error: Throwable) {
            emit(Result.failure(GenericException()))
            // Returning here is needed because response has no value on this path, and this path
            // emits exactly one failure.
            return@flow
        }

        val code = response.code()

        when {
            code == 204 -> {
                emit(
                    Result.failure(
                        NoContentException(
                            code = code,
                            message = response.message()
                        )
                    )
                )
            }

            code in 200..299 -> {
                response.body()?.let {
                    emit(Result.success(it))
                }
            }

            code in 500..599 -> emit(
                Result.failure(
                    ServerErrorException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            code == 401 -> emit(
                Result.failure(
                    UnauthorizedException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            else -> emit(
                Result.failure(
                    GenericException(
                        code = code,
                        message = response.message()
                    )
                )
            )
        }
    }

    /**
     * Uses the same status mapping, with success carrying Unit; if dataManagement is null, the
     * safe call passes null to api.saveConsents.
     */
    override suspend fun saveConsents(
        customerId: String?,
        dataManagement: DataManagement?,
    ): Flow<Result<Unit>> = flow {
        val response = try {
            api.saveConsents(
                dataManagement?.toConsentRequest()
            ).await()
        } catch (error: Throwable) {
            emit(Result.failure(GenericException()))
            return@flow
        }
        val code = response.code()

        when {
            code == 204 -> {
                emit(
                    Result.failure(
                        NoContentException(
                            code = code,
                            message = response.message()
                        )
                    )
                )
            }

            code in 200..299 -> {
                // Even with a Unit result, a 2xx response needs a non-null body to emit success;
                // otherwise the flow completes without emitting.
                response.body()?.let { unit ->
                    emit(Result.success(unit))
                }
            }

            code in 500..599 -> emit(
                Result.failure(
                    ServerErrorException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            code == 401 -> emit(
                Result.failure(
                    UnauthorizedException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            else -> emit(
                Result.failure(
                    GenericException(
                        code = code,
                        message = response.message()
                    )
                )
            )
        }
    }

    /**
     * Like getConsents and saveConsents, this flow emits at most one Result per collection,
     * because the catch path returns and each when branch emits at most once.
     */
    override suspend fun getPrivacyPortalData(): Flow<Result<PrivacyPortal>> = flow {
        val response = try {
            api.getPrivacyPortalData().await()
        } catch (error: Throwable) {
            emit(Result.failure(GenericException()))
            return@flow
        }
        val code = response.code()

        when {
            code == 204 -> {
                emit(
                    Result.failure(
                        NoContentException(
                            code = code,
                            message = response.message()
                        )
                    )
                )
            }

            code in 200..299 -> {
                response.body()?.let { body ->
                    emit(Result.success(body))
                }
            }

            // 5xx failures keep their code and message; for example, a 503 yields
            // ServerErrorException(code = 503, message), which lets collectors treat server errors
            // apart from the else branch.
            code in 500..599 -> emit(
                Result.failure(
                    ServerErrorException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            code == 401 -> emit(
                Result.failure(
                    UnauthorizedException(
                        code = code,
                        message = response.message()
                    )
                )
            )

            else -> emit(
                Result.failure(
                    GenericException(
                        code = code,
                        message = response.message()
                    )
                )
            )
        }
    }

}
