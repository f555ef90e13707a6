/*
 * Wraps the contact create, update and delete calls of Api in cold flows that each emit at most
 * one Result. Each flow awaits the deferred HTTP response and maps its status code to a success or
 * to a typed exception. Thrown errors are reported to crashlytics when it is set, then turned into
 * NoInternetConnectionException or GenericException. Cancellation is rethrown rather than wrapped.
 * Nothing runs until the returned flow is collected.
 */
package br.com.norleno.perfil.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.api.Api
import br.com.norleno.perfil.domain.ContactRequest
import br.com.norleno.perfil.domain.ContactResponse
import br.com.norleno.perfil.exceptions.GenericException
import br.com.norleno.perfil.exceptions.NoContentException
import br.com.norleno.perfil.exceptions.ServerErrorException
import br.com.norleno.perfil.exceptions.UnauthorizedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The clientId property is not read here; every method passes its own clientId argument to the
 * api.
 */
internal class ContactRepository(
    val api: Api,
    val clientId: String
) : IContactRepository {

    /**
     * Only the await sits inside try, so the status mapping below runs outside the catch. A thrown
     * error emits one failure, and return@flow ends the flow before the when is reached.
     */
    override suspend fun createClientContact(clientId: String, contactRequest: ContactRequest): Flow<Result<ContactResponse>> = flow {
        val response = try {
            api.createClientContactAsync(clientId, contactRequest).await()
        } catch (e: Throwable) {
            // Rethrowing keeps coroutine cancellation propagating instead of turning it into a
            // failure Result.
            if (e is CancellationException) throw e
            ProfileSettings.crashlytics?.recordException(e)

            // Any other error, such as a parse failure, collapses into a GenericException with no
            // status code.
            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
            return@flow
        }
        when (response.code()) {
            // Branches are tried in order, so 204 matches here before the 200..299 range and
            // becomes a failure. For example, 201 with a body emits success, while 201 with a null
            // body emits nothing and the flow completes empty.
            204 -> emit(Result.failure(NoContentException(response.code(), response.message())))
            in 200..299 -> response.body()?.let {
                emit(Result.success(it))
            }
            in 500..599 -> emit(Result.failure(ServerErrorException(response.code(), response.message())))
            401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
            else -> emit(Result.failure(GenericException(response.code(), response.message())))
        }
    }

    override suspend fun updateClientContact(clientId: String, contactId: String, contactRequest: ContactRequest): Flow<Result<Unit>> = flow {
        // Here the try also covers the status mapping, so errors raised while building or emitting
        // results land in the catch too.
        try {
            val response = api.updateClientContactAsync(clientId, contactId, contactRequest).await()
            when (response.code()) {
                // Unlike creation, 204 counts as success with Unit.
                204 -> emit(Result.success(Unit))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(response.code(), response.message())))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(response.code(), response.message())))
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            ProfileSettings.crashlytics?.recordException(e)

            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun deleteClientContact(clientId: String, contactId: String): Flow<Result<Unit>> = flow {
        try {
            val response = api.deleteClientContactAsync(clientId, contactId).await()
            when (response.code()) {
                // Same mapping as update: 204 is success, and a 2xx with a null body emits
                // nothing.
                204 -> emit(Result.success(Unit))
                in 200..299 -> response.body()?.let {
                    emit(Result.success(it))
                }
                in 500..599 -> emit(Result.failure(ServerErrorException(response.code(), response.message())))
                401 -> emit(Result.failure(UnauthorizedException(response.code(), response.message())))
                else -> emit(Result.failure(GenericException(response.code(), response.message())))
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            ProfileSettings.crashlytics?.recordException(e)

            if (e is NoInternetConnectionException) {
                emit(Result.failure(NoInternetConnectionException()))
            } else {
                emit(Result.failure(GenericException()))
            }
        }
    }
}
