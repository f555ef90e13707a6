/*
 * Fetches a customer's notifications through the Retrofit service and emits one Result into the
 * given flow collector per call, except when a success status arrives with no body. HTTP statuses
 * become the core exception types, and thrown errors other than cancellation become failures
 * instead of escaping.
 */
package br.com.norleno.appdofuturo.data

import br.com.norleno.appdofuturo.domain.Notification
import br.com.norleno.core.exceptions.ConflictException
import br.com.norleno.core.exceptions.ForbiddenException
import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.InternalServerErrorException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.NotFoundException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

// Emits the notification list, or a failure mapped from the HTTP status or the thrown error.
internal suspend fun RetrofitRepository.getNotificationCollector(customerId: String, collector: FlowCollector<Result<List<Notification>>>) {
    // An empty customerId is passed as null rather than as an empty string. The call is built
    // outside the try, so an error thrown while creating it reaches the caller rather than
    // becoming a failure Result.
    val notificationRequest = retrofit.notification("WE", customerId.ifEmpty { null })
    try {
        // await suspends until the response arrives, and errors it throws go to the catch below
        // rather than producing a status code.
        val notificationResponse = notificationRequest.await()
        // Each listed status maps to its own exception type, and any code not listed falls through
        // to GenericException.
        when (notificationResponse.code()) {
            // Both success codes share one path, and a null body emits nothing, so the collector
            // receives no value for this call.
            RetrofitRepository.SUCCESS, RetrofitRepository.SUCCESS_PARTIAL -> notificationResponse.body()?.let { collector.emit(Result.success(it)) }
            RetrofitRepository.NO_CONTENT -> collector.emit(Result.failure(NoContentException()))
            RetrofitRepository.UNAUTHORIZED -> collector.emit(Result.failure(UnauthorizedException()))
            RetrofitRepository.CONFLICT -> collector.emit(Result.failure(ConflictException()))
            RetrofitRepository.PRE_CONDITION -> collector.emit(Result.failure(PreConditionException()))
            RetrofitRepository.INTERNAL_SERVER -> collector.emit(Result.failure(InternalServerErrorException()))
            RetrofitRepository.FORBIDDEN -> collector.emit(Result.failure(ForbiddenException()))
            RetrofitRepository.NOT_FOUND -> collector.emit(Result.failure(NotFoundException()))
            else -> collector.emit(Result.failure(GenericException()))
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown. Only NoInternetConnectionException keeps its type, emitted as
        // a new instance. Every other thrown error is reported as GenericException.
        when (e) {
            is CancellationException -> throw e
            is NoInternetConnectionException -> collector.emit(Result.failure(NoInternetConnectionException()))
            else -> collector.emit(Result.failure(GenericException()))
        }
    }
}
