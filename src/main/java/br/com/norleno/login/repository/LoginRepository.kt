/*
 * Wraps each login-related remote call in a cold Flow that emits a Result, turning HTTP status
 * codes and thrown errors into typed exceptions. Every method takes the same path. It awaits the
 * deferred call from the injected api and matches the status code. It then emits either a success
 * holding the body (or Unit) or a failure carrying the code and the response message. Thrown
 * errors are recorded through the optional crashlytics handle in LoginSettings and reduced to
 * either a no-connection failure or a bare GenericException, while coroutine cancellation passes
 * through untouched. No state is kept between calls beyond the injected api.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.ClientErrorException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.request.ProspectData
import br.com.norleno.login.domain.response.EmployeeResponse
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.login.domain.response.ProspectResponse
import br.com.norleno.login.domain.response.TokenValidation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per injection scope; the class holds no mutable fields, so flows collected at the
 * same time share only the api.
 */
@Singleton
internal class LoginRepository @Inject constructor(
    internal val api: ILoginApi
) : ILoginRepository {

    companion object {
        /**
         * Fixed subject passed as the first argument to the api in sendTokenByEmail,
         * sendPasswordEmail and sendPasswordEmailClientData, so changing it affects all three.
         */
        const val EMAIL_SUBJECT = "Identidade Digital"
    }

    /**
     * Authenticates with user name and password. The flow is cold: the request runs each time the
     * flow is collected, not when doLogin is called, so collecting twice sends two requests.
     */
    override fun doLogin(
        userName: String,
        password: String
    ): Flow<Result<IdentityUser>> = flow {

        // The when result goes into a nullable value that is emitted once after the try/catch; it
        // stays null only when a 2xx response other than 204 has no body.
        val result: Result<IdentityUser>? = try {

            // await suspends until the deferred request completes; any exception it throws is
            // handled by the catch below.
            val response = api.doLoginAsync(userName, password).await()

            // Branches are tested top to bottom, so order settles overlapping codes: 204 lies
            // inside 200..299 and must stay first to be reported as a failure. Example: 204 gives
            // failure(NoContentException(204, message)), 200 with a body gives success(body), 503
            // gives ServerErrorException(503, message) and 404 falls to GenericException(404,
            // message).
            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    Result.failure(NoContentException(httpCode, response.message()))
                }

                in 200..299 -> {

                    // A null body makes let return null, so result stays null and the flow
                    // completes without emitting anything.
                    response.body()?.let {

                        Result.success(it)
                    }
                }

                in 500..599 -> {

                    // Every code from 500 to 599 becomes ServerErrorException with that code and
                    // the response's status message.
                    Result.failure(ServerErrorException(httpCode, response.message()))
                }

                // 401 is matched on its own because this method has no 4xx range branch; every
                // other 4xx code, and any 1xx or 3xx code, reaches the else branch.
                HttpURLConnection.HTTP_UNAUTHORIZED -> {

                    Result.failure(UnauthorizedException(httpCode, response.message()))
                }

                else -> {

                    // The original code is kept, so callers can still inspect it, e.g. a 302 that
                    // reaches this branch becomes GenericException(302, message).
                    Result.failure(
                        GenericException(
                            httpCode,
                            response.message()
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            // Cancellation is rethrown so the collecting coroutine actually stops; catching it
            // like other errors would turn a cancel into an emitted GenericException.
            if (error is CancellationException) throw error

            // crashlytics is nullable, so the error is recorded only when LoginSettings holds one;
            // cancellation never reaches this line.
            LoginSettings.crashlytics?.recordException(error)

            // Only the no-connection case keeps its type; a new instance is built, so the
            // original's message and stack trace are not carried into the Result.
            if (error is NoInternetConnectionException) {

                Result.failure(NoInternetConnectionException())

            } else {

                // Every other thrown error becomes a GenericException with no code or message, so
                // the Result alone cannot tell these errors apart.
                Result.failure(GenericException())
            }
        }

        // Emitting outside the try means an exception thrown by the collector while it handles
        // this value is not caught or mapped here.
        result?.let { emit(it) }
    }

    /**
     * Looks up users by cpf and birthDate and emits the whole list as one Result; a non-null empty
     * list is still a success.
     */
    override fun doLoginByCpf(
        cpf: String,
        birthDate: String
    ): Flow<Result<List<IdentityUser>>> = flow {

        try {

            val response =
                api.doLoginByCpfAsync(cpf, birthDate).await()

            // Same status mapping as doLogin: 204 fails, other 2xx succeed, 5xx is a server error,
            // 401 is unauthorized, and any other code, e.g. 400 or 404, becomes GenericException
            // with that code.
            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    // apply emits only for a non-null body; a 2xx response with a null body emits
                    // nothing, and collectors see an empty flow.
                    response.body()?.apply {

                        emit(Result.success(this))
                    }
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {

                    emit(Result.failure(UnauthorizedException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Fetches a single IdentityUser for clientId, with the same status mapping and error handling
     * as doLogin.
     */
    override fun getClientContacts(
        clientId: String
    ): Flow<Result<IdentityUser>> = flow {

        try {

            val response = api.getClientContactsAsync(clientId).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    // As above, a null 2xx body leaves the flow without any emission.
                    response.body()?.apply {

                        emit(Result.success(this))
                    }
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {

                    emit(Result.failure(UnauthorizedException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Requests a token by SMS for the given contact, cpf and birthDate; the response body is never
     * read, so the result only reports whether the status code counted as success.
     */
    override fun sendTokenBySms(
        contact: ClientContact,
        cpf: String,
        birthDate: String
    ): Flow<Result<Unit>> = flow {

        try {

            val response = api.sendTokenBySmsAsync(contact, cpf, birthDate).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    // Any 2xx code except 204 counts as sent, so the result is success(Unit).
                    emit(Result.success(Unit))
                }

                in 400..499 -> {

                    // Here the whole 4xx range, 401 included, becomes ClientErrorException,
                    // because this method has no unauthorized branch. Example: 401 yields
                    // ClientErrorException(401, message).
                    emit(Result.failure(ClientErrorException(httpCode, response.message())))
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Requests a token by email; the api receives EMAIL_SUBJECT, contact, cpf and birthDate in
     * that order.
     */
    override fun sendTokenByEmail(
        contact: ClientContact,
        cpf: String,
        birthDate: String,
        htmlBody: String
    ): Flow<Result<Unit>> = flow {

        try {

            val response = api.sendTokenByEmailAsync(
                EMAIL_SUBJECT,
                contact,
                cpf,
                birthDate
            ).await()

            // Status mapping used by the token and email methods: 204 fails, other 2xx succeed,
            // 4xx is a client error, 5xx is a server error, and 1xx or 3xx codes become
            // GenericException with the code.
            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    emit(Result.success(Unit))
                }

                in 400..499 -> {

                    emit(Result.failure(ClientErrorException(httpCode, response.message())))
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Sends token and contact for validation and, for a 2xx other than 204 with a non-null body,
     * emits the TokenValidation that came back.
     */
    override fun validateToken(
        token: String,
        contact: String
    ): Flow<Result<TokenValidation>> = flow {

        try {

            val response = api.validateTokenAsync(
                token,
                contact
            ).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    response.body()?.apply {

                        emit(Result.success(this))
                    }
                }

                in 400..499 -> {

                    // Any 4xx answer, such as 400 or 401, is reported as ClientErrorException with
                    // that code and message, not as UnauthorizedException.
                    emit(Result.failure(ClientErrorException(httpCode, response.message())))
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Sends a password email; the api receives EMAIL_SUBJECT, brandInitials, email and htmlBody in
     * that order, and success carries Unit since the body is not read.
     */
    override fun sendPasswordEmail(
        email: String,
        htmlBody: String,
        brandInitials: String
    ): Flow<Result<Unit>> = flow {

        try {

            val response = api.sendPasswordEmailAsync(
                EMAIL_SUBJECT,
                brandInitials,
                email,
                htmlBody
            ).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    emit(Result.success(Unit))
                }

                in 400..499 -> {

                    emit(Result.failure(ClientErrorException(httpCode, response.message())))
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Like sendPasswordEmail but also passes cpf and birthDate after htmlBody; the result mapping
     * is identical.
     */
    override fun sendPasswordEmailClientData(
        email: String,
        htmlBody: String,
        brandInitials: String,
        cpf: String,
        birthDate: String
    ): Flow<Result<Unit>> = flow {

        try {

            val response = api.sendPasswordEmailClientDataAsync(
                EMAIL_SUBJECT,
                brandInitials,
                email,
                htmlBody,
                cpf,
                birthDate
            ).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    emit(Result.success(Unit))
                }

                in 400..499 -> {

                    emit(Result.failure(ClientErrorException(httpCode, response.message())))
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Authenticates an employee and emits the EmployeeResponse body; 401 maps to
     * UnauthorizedException, while other 4xx codes fall to GenericException.
     */
    override fun doEmployeeLogin(
        userName: String,
        password: String
    ): Flow<Result<EmployeeResponse>> = flow {

        try {

            val response = api.doEmployeeLoginAsync(userName, password).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    // A null body on a 2xx other than 204 produces no emission at all.
                    response.body()?.apply {

                        emit(Result.success(this))
                    }
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {

                    emit(Result.failure(UnauthorizedException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Submits prospectData and emits the ProspectResponse body on a 2xx other than 204; status
     * mapping follows doLogin, including the separate 401 branch.
     */
    override fun sendProspectData(
        prospectData: ProspectData
    ): Flow<Result<ProspectResponse>> = flow {

        try {

            val response = api.sendProspectDataAsync(prospectData).await()

            when (val httpCode = response.code()) {

                HttpURLConnection.HTTP_NO_CONTENT -> {

                    emit(Result.failure(NoContentException(httpCode, response.message())))
                }

                in 200..299 -> {

                    response.body()?.apply {

                        emit(Result.success(this))
                    }
                }

                in 500..599 -> {

                    emit(Result.failure(ServerErrorException(httpCode, response.message())))
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {

                    emit(Result.failure(UnauthorizedException(httpCode, response.message())))
                }

                else -> {

                    emit(
                        Result.failure(
                            GenericException(
                                httpCode,
                                response.message()
                            )
                        )
                    )
                }
            }

        } catch (error: Throwable) {

            // As in every method here, cancellation is rethrown before logging, so a cancelled
            // collection is neither recorded nor turned into a failure Result.
            if (error is CancellationException) throw error

            LoginSettings.crashlytics?.recordException(error)

            if (error is NoInternetConnectionException) {

                emit(Result.failure(NoInternetConnectionException()))

            } else {

                emit(Result.failure(GenericException()))
            }
        }
    }
}
