/*
 * Wraps each call of the injected API in a cold flow that emits at most one Result. Every method
 * follows the same steps: it awaits the API's deferred response, flags that the response arrived,
 * and sorts the status code through an ordered when into a success or a typed failure. If the call
 * itself throws, the method records the throwable and emits a NoInternetConnectionException or
 * GenericException failure instead. The only state the methods share is the global crash reporter
 * reference in LoginSettings, so the flows are independent of one another. They differ only in the
 * extra status codes some of them single out, such as 412 and 422.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.ClientErrorException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.AnswerRequest
import br.com.norleno.login.domain.request.ContactRequest
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.domain.request.UpdateCustomerRequest
import br.com.norleno.login.domain.response.ClientData
import br.com.norleno.login.domain.response.CustomerResponse
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.ProspectToCustomer
import br.com.norleno.login.domain.response.QuestionResponse
import br.com.norleno.login.utils.DuplicateRegisterException
import br.com.norleno.login.utils.PreconditionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Each method builds a cold flow, so the API call runs only when the flow is collected, and again
 * on every new collection. HTTP errors and exceptions thrown by the call are both turned into
 * Result.failure values instead of being thrown to the collector.
 */
@Singleton
class LoginRepositoryV2 @Inject constructor(private val api: ILoginApiV2) :
    ILoginRepositoryV2 {

    /**
     * Maps the login reply by status code. 204 becomes NoContentException, any other 2xx becomes a
     * success carrying the body, 5xx becomes ServerErrorException and 401 becomes
     * UnauthorizedException. Every other code, for example 403 or 422, falls through to
     * GenericException with that code and message. A 2xx reply whose body is null matches its
     * branch but emits nothing, so the flow completes without a value.
     */
    override fun doLogin(userName: String, password: String): Flow<Result<IdentityUserV2>> = flow {
        // Tells the catch block whether the throwable came from the API call or from later work,
        // such as emitting to the collector. The two cases are handled differently.
        var responseReceived = false
        try {
            // await suspends until the deferred call finishes. Anything it throws, including a
            // lost connection, lands in the catch block while the flag is still false.
            val response = api.doLoginAsync(userName, password).await()
            responseReceived = true
            // The branches are tried top to bottom, so 204 must stay above the 200..299 range. If
            // it were moved below, a 204 reply would be emitted as a success instead of a
            // NoContentException.
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                // This branch is reached because 401 lies outside both earlier ranges. A 403
                // reply, by contrast, reaches the else branch and becomes GenericException(403,
                // message).
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            // A throwable raised after the response arrived, for example one thrown downstream out
            // of emit, is rethrown unchanged. Emitting a failure Result after emit itself has
            // thrown would break the flow's exception transparency rule, and the collector would
            // get an IllegalStateException instead of its own error.
            if (responseReceived) throw e
            // Every error thrown by the call is recorded before it is mapped. The crashlytics reference is
            // nullable, so recording is skipped when it is not set.
            LoginSettings.crashlytics?.recordException(e)
            // The emitted failure is a fresh instance without the original cause or message, so
            // only the crash reporter sees the real throwable. Any throwable type other than
            // NoInternetConnectionException becomes a GenericException with no status code.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Same mapping as doLogin, with one addition: 422 is singled out as
     * DuplicateRegisterException. For example, a 422 reply here yields
     * DuplicateRegisterException(422, message), while the same code in doLogin yields
     * GenericException.
     */
    override fun doLoginByCpf(cpf: String, birthDate: String): Flow<Result<IdentityUserV2>> = flow {
        var responseReceived = false
        try {
            // The cpf and birth date strings are passed to the API exactly as received, without
            // any checks or formatting.
            val response = api.doLoginByCpfAsync(cpf, birthDate).await()
            responseReceived = true
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                // 422 lies outside the 2xx and 5xx ranges, so the relative order of this branch
                // and the 401 branch does not matter.
                422 -> emit(Result.failure(DuplicateRegisterException(
                    response.code(),
                    response.message()
                )))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            // The rethrow-after-response rule from doLogin applies here too. Only throwables
            // raised before the response arrived are recorded and mapped.
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Requests a token for the given customer and contact, and emits Result<Unit> on success. Both
     * ids are nullable and are forwarded to the API as they are, including when they are null.
     */
    override fun sendTokenByContact(
        customerId: Long?,
        contactId: Int?
    ): Flow<Result<Unit>> = flow {
        var responseReceived = false
        try {
            val response = api.sendTokenByContactAsync(customerId, contactId).await()
            responseReceived = true
            when (response.code()) {
                // For this Unit-typed call, a 204 reply is still reported as a NoContentException
                // failure rather than a success. Collectors must treat that failure as a possible
                // outcome.
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Checks the token for the given customer and contact, and emits the identity from the reply
     * body on success. It uses the same status mapping as doLogin.
     */
    override fun validateToken(
        token: String,
        customerId: Long?,
        contactId: Int?
    ): Flow<Result<IdentityUserV2>> = flow {
        var responseReceived = false
        try {
            // The token and ids are forwarded to the API without any checks, so empty or null
            // values reach the server as they are.
            val response = api.validateTokenAsync(token, customerId, contactId).await()
            responseReceived = true
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Fetches the customer's questions and adds a 412 branch to the usual mapping. 401 and 422
     * still map as they do in doLogin.
     */
    override fun getCustomerQuestions(customerId: Long?): Flow<Result<List<QuestionResponse>>> =
        flow {
            var responseReceived = false
            try {
                val response = api.getQuestionsAsync(customerId).await()
                responseReceived = true
                when (response.code()) {
                    204 -> emit(Result.failure(NoContentException(
                        response.code(),
                        response.message()
                    )))
                    // A 412 reply becomes a PreconditionException with no error body attached.
                    // This differs from sendCustomerAnswers, which passes the error body along.
                    412 -> emit(Result.failure(PreconditionException()))
                    in 200..299 -> response.body()?.let { body ->
                        emit(Result.success(body))
                    }
                    in 500..599 -> emit(Result.failure(ServerErrorException(
                        response.code(),
                        response.message()
                    )))
                    401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                    else -> emit(Result.failure(GenericException(
                        response.code(),
                        response.message()
                    )))
                }
            } catch (e: Throwable) {
                if (responseReceived) throw e
                LoginSettings.crashlytics?.recordException(e)
                // A PreconditionException thrown by the call itself is re-emitted as a new
                // instance. Any details it carried are lost.
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    is PreconditionException -> emit(Result.failure(PreconditionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * Sends the answers and maps the status codes differently from the other methods. There is no
     * separate 401 branch, so 401 and every other 4xx except 412 become ClientErrorException. For
     * example, a 401 reply yields ClientErrorException(401, message).
     */
    override fun sendCustomerAnswers(
        customerId: Long?,
        answers: List<AnswerRequest>?
    ): Flow<Result<IdentityUserV2>> = flow {
        var responseReceived = false
        try {
            val response = api.sendAnswers(customerId, answers).await()
            responseReceived = true
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                // This branch must stay above the 400..499 range. If it were moved below, a 412
                // reply would be caught as ClientErrorException and lose its error body.
                412 -> {
                    // The response's error body is handed on unread inside the exception. Whoever
                    // collects the failure is the one who reads it.
                    emit(Result.failure(PreconditionException(errorBody = response.errorBody())))
                }
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 400..499 -> emit(Result.failure(ClientErrorException(
                    response.code(),
                    response.message()
                )))
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            // This has the same catch mapping as getCustomerQuestions. A thrown
            // PreconditionException becomes a new instance without an error body.
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                is PreconditionException -> emit(Result.failure(PreconditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Sends the contact list for the customer and emits the updated identity on success. It uses
     * the same status mapping as doLogin.
     */
    override fun updateCustomerContact(
        customerId: Long?,
        contactRequest: List<ContactRequest>?
    ): Flow<Result<IdentityUserV2>> = flow {
        var responseReceived = false
        try {
            // The nullable list is forwarded as it is. A null list or an empty list both reach the
            // API unchanged.
            val response = api.updateCustomerContact(customerId, contactRequest).await()
            responseReceived = true
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Starts password recovery and emits Result<Unit>. Both cpf and birthDate are optional, while
     * email and brandInitials are always required.
     */
    override fun sendForgotPassword(
        email: String,
        cpf: String?,
        birthDate: String?,
        brandInitials: String
    ): Flow<Result<Unit>> = flow {
        var responseReceived = false
        try {
            // The API takes brandInitials first, unlike this method's own parameter order. The
            // named values must therefore stay in this order when the call is edited.
            val response =
                api.sendForgotPasswordAsync(brandInitials, email, cpf, birthDate).await()
            responseReceived = true
            when (response.code()) {
                204 -> emit(Result.failure(NoContentException(
                    response.code(),
                    response.message()
                )))
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(
                    response.code(),
                    response.message()
                )))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(
                    response.code(),
                    response.message()
                )))
            }
        } catch (e: Throwable) {
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Sends the prospect data and emits the resulting identity on success. It uses the same status
     * mapping and catch handling as doLogin.
     */
    override fun sendProspectData(prospectData: ProspectDataV2): Flow<Result<IdentityUserV2>> =
        flow {
            var responseReceived = false
            try {
                val response = api.sendProspectDataAsync(prospectData).await()
                responseReceived = true
                when (response.code()) {
                    204 -> emit(Result.failure(NoContentException(
                        response.code(),
                        response.message()
                    )))
                    in 200..299 -> response.body()?.let { body ->
                        emit(Result.success(body))
                    }
                    in 500..599 -> emit(Result.failure(ServerErrorException(
                        response.code(),
                        response.message()
                    )))
                    401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                    else -> emit(Result.failure(GenericException(
                        response.code(),
                        response.message()
                    )))
                }
            } catch (e: Throwable) {
                if (responseReceived) throw e
                LoginSettings.crashlytics?.recordException(e)
                when (e) {
                    is NoInternetConnectionException -> emit(Result.failure(NoInternetConnectionException()))
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * Unlike the other methods, this one is a suspend function, so callers need a coroutine just
     * to obtain the flow. The API call itself still runs only when the returned flow is collected.
     */
    override suspend fun getClientData(token: String?, clientId: Long): Flow<Result<ClientData>> =
        flow {
            var responseReceived = false
            try {
                // The token may be null and is passed through as it is. Whatever the API does with
                // a null token decides how the server sees the request.
                val response = api.getClientData(token, clientId).await()
                responseReceived = true
                when (response.code()) {
                    204 -> emit(
                        Result.failure(
                            NoContentException(
                                response.code(),
                                response.message()
                            )
                        )
                    )
                    in 200..299 -> response.body()?.let { body ->
                        emit(Result.success(body))
                    }
                    in 500..599 -> emit(
                        Result.failure(
                            ServerErrorException(
                                response.code(),
                                response.message()
                            )
                        )
                    )
                    401 -> emit(
                        Result.failure(
                            UnauthorizedException(
                                response.code(),
                                response.message()
                            )
                        )
                    )
                    else -> emit(
                        Result.failure(
                            GenericException(
                                response.code(),
                                response.message()
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                // The same rule applies here: the failure is recorded and mapped only when the
                // response never arrived, and is otherwise rethrown.
                if (responseReceived) throw e
                LoginSettings.crashlytics?.recordException(e)
                when (e) {
                    is NoInternetConnectionException -> {
                        emit(
                            Result.failure(
                                NoInternetConnectionException()
                            )
                        )
                    }
                    else -> emit(Result.failure(GenericException()))
                }
            }
        }

    /**
     * Creates a customer from the optional prospect payload and emits the created customer on
     * success. It uses the same status mapping as doLogin.
     */
    override fun createClientFromProstct(body : ProspectToCustomer?): Flow<Result<CustomerResponse>> = flow{
        var responseReceived = false
        try {
            val response = api.createClientFromProspect(body).await()
            responseReceived = true
            // Inside the 2xx branch, the lambda parameter named body shadows the method's request
            // parameter. In that branch, body refers to the response body.
            when (response.code()) {
                204 -> emit(
                    Result.failure(
                        NoContentException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(
                    Result.failure(
                        ServerErrorException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                401 -> emit(
                    Result.failure(
                        UnauthorizedException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                else -> emit(
                    Result.failure(
                        GenericException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            // Throwables raised after the response arrived, such as downstream emit failures,
            // propagate to the collector. They are not wrapped in a Result.
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> {
                    emit(
                        Result.failure(
                            NoInternetConnectionException()
                        )
                    )
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Updates the customer identified by a String id, whereas the other methods take a Long, and
     * emits Result<Unit> on success.
     */
    override fun updateCustomerData(
        customerId: String,
        updateCustomerRequest: UpdateCustomerRequest,
    ): Flow<Result<Unit>> = flow {
        var responseReceived = false
        try {
            val response = api.updateCustomerData(customerId, updateCustomerRequest).await()
            responseReceived = true
            when (response.code()) {
                // As with sendTokenByContact, a 204 reply to this update is reported as a
                // NoContentException failure, not as a success.
                204 -> emit(
                    Result.failure(
                        NoContentException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                in 200..299 -> response.body()?.let { body ->
                    emit(Result.success(body))
                }
                in 500..599 -> emit(
                    Result.failure(
                        ServerErrorException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                401 -> emit(
                    Result.failure(
                        UnauthorizedException(
                            response.code(),
                            response.message()
                        )
                    )
                )
                else -> emit(
                    Result.failure(
                        GenericException(
                            response.code(),
                            response.message()
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            // Only failures of the call itself are recorded and mapped. Anything thrown after the
            // response arrived is rethrown.
            if (responseReceived) throw e
            LoginSettings.crashlytics?.recordException(e)
            when (e) {
                is NoInternetConnectionException -> {
                    emit(
                        Result.failure(
                            NoInternetConnectionException()
                        )
                    )
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
