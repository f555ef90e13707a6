/*
 * Wraps each api call in a cold Flow that, once collected, awaits the call's response and emits
 * one Result, or nothing when a success code comes with a null body. HTTP 200 and 206 become a
 * success holding the body. 204, 401 and 412 map to NoContentException, UnauthorizedException and
 * PreConditionException, and any other code maps to GenericException. A thrown error is recorded
 * through the optional crashlytics handle in ComunicationSettings and then emitted as
 * NoInternetConnectionException or GenericException, while cancellation is rethrown. Only
 * sendOmbudsmanEmail accepts the whole 2xx range as success.
 */
package br.com.norleno.comunicacao.repository

import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.comunicacao.api.Api
import br.com.norleno.comunicacao.domain.ClientData
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.comunicacao.domain.OmbudsmanRequest
import br.com.norleno.comunicacao.domain.OmbudsmanResponse
import br.com.norleno.comunicacao.domain.SubSubject
import br.com.norleno.comunicacao.domain.Subject
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Keeps no state besides the api, and each api call sits inside its flow block, so every
 * collection of a returned flow calls the api again.
 */
class Repository constructor(private val api: Api) : IRepository {

    /**
     * Unlike the other methods, this one computes the Result first and emits it once after the
     * try, so the emit itself lies outside the catch.
     */
    override suspend fun getSubjects(): Flow<Result<List<Subject>>> = flow {
        // The call is made before the try, so an exception thrown while making it is not mapped to
        // a Result and reaches the collector.
        val subjects = api.getSubjects()
        // The type is nullable because a 200 or 206 response with a null body makes let return
        // null.
        val result: Result<List<Subject>>? = try {
            val response = subjects.await()
            when (response.code()) {
                // Only these two codes count as success, so a 201 with a body falls to else and
                // becomes GenericException.
                200, 206 -> {
                    response.body()?.let {
                        Result.success(it)
                    }
                }
                204 -> Result.failure(NoContentException())
                401 -> Result.failure(UnauthorizedException())
                412 -> Result.failure(
                        PreConditionException()
                    )
                else -> Result.failure(GenericException())

            }
        } catch (t: Throwable) {
            // Rethrowing lets coroutine cancellation propagate; without it a cancelled collection
            // would be caught here and turned into a GenericException result.
            if (t is CancellationException) throw t
            // The ?. call skips recording when no crashlytics instance is set, and recording
            // happens before mapping, so the original throwable is logged, not the new failure.
            ComunicationSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    // A fresh instance is emitted, so the caught exception itself is not passed on
                    // in the Result.
                    Result.failure(NoInternetConnectionException())
                }
                else -> Result.failure(GenericException())
            }
        }
        // A null result means no emission, so the flow completes empty and a collector waiting for
        // one value receives none.
        result?.let { emit(it) }
    }

    override suspend fun getSubSubjects(subject: String): Flow<Result<List<SubSubject>>> = flow {
        val subSubjects = api.getSubSubjects(subject = subject)
        // Same code mapping as getSubjects, but each branch emits directly from inside the try.
        try {
            val response = subSubjects.await()
            when (response.code()) {
                200, 206 -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(
                    Result.failure(
                        PreConditionException()
                    )
                )
                else -> emit(Result.failure(GenericException()))
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            ComunicationSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun getClientData(
        token: String,
        clientId: String
    ): Flow<Result<ClientData>> = flow {
        val clientData = api.getClientData(token, clientId)
        try {
            val response = clientData.await()
            when (response.code()) {
                200, 206 -> {
                    // A 200 or 206 with a null body skips the emit, so this flow also completes
                    // without a value.
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                204 -> emit(Result.failure(NoContentException()))
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(
                    Result.failure(
                        PreConditionException()
                    )
                )
                else -> emit(Result.failure(GenericException()))
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            ComunicationSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    /**
     * Parameters are declared in a different order from the api's, and the call passes them by
     * name, so reordering either list does not swap the values.
     */
    override suspend fun getFileRecords(
        clientId: String, dateFrom: String, token: String
    ): Flow<Result<List<File>>> = flow {
        // The parameter named clientId is sent to the api as the customerId query.
        val fileRecords = api.getFileRecords(token = token, userClientId = clientId, dateFrom = dateFrom)
        try {
            val response = fileRecords.await()
            when (response.code()) {
                200, 206 -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> emit(Result.failure(PreConditionException()))
                else -> emit(Result.failure(GenericException()))
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            ComunicationSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }

    override suspend fun sendOmbudsmanEmail(
        brandInitials: String, regional: String, ombudsmanRequest: OmbudsmanRequest
    ): Flow<Result<OmbudsmanResponse>> = flow {
        val ombudsmanEmail = api.sendOmbudsmanEmail(
            brandInitials = brandInitials,
            regional = regional,
            ombudsmanRequest = ombudsmanRequest
        )
        try {
            val response = ombudsmanEmail.await()
            // When takes the first branch that matches, so 204 is checked before the range. Every
            // other 2xx code ends in the range, and a 2xx with a null body emits nothing.
            when (response.code()) {
                204 -> {
                    emit(Result.failure(NoContentException()))
                }
                in 200..299 -> {
                    response.body()?.let {
                        emit(Result.success(it))
                    }
                }
                401 -> emit(Result.failure(UnauthorizedException()))
                412 -> {
                    emit(Result.failure(PreConditionException()))
                }
                else -> emit(Result.failure(GenericException()))
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            ComunicationSettings.crashlytics?.recordException(t)
            when (t) {
                is NoInternetConnectionException -> {
                    emit(Result.failure(NoInternetConnectionException()))
                }
                else -> emit(Result.failure(GenericException()))
            }
        }
    }
}
