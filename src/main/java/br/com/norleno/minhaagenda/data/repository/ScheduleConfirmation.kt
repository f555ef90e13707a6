/*
 * Sends a schedule confirmation request through the repository's API and emits a single Result to
 * the collector. A status code from 200 through 204 becomes success. Any other status, or any
 * non-cancellation error while awaiting, becomes a failure with a fresh exception, and caught
 * errors are first recorded to crashlytics when it is set.
 */
package br.com.norleno.minhaagenda.data.repository

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.domain.ConfirmationFlow
import br.com.norleno.minhaagenda.domain.ConfirmationRequest
import br.com.norleno.minhaagenda.exceptions.GenericException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<Unit>>.emitScheduleConfirmation(requestId: String, flow: ConfirmationFlow?, repository: Repository) {
    val confirmationRequest = ConfirmationRequest(
        requestId,
        brandInitials = MySchedulesSettings.brandInitials,
        regional = MySchedulesSettings.regional,
        flow?.value ?: ConfirmationFlow.CONFIRMATION.value
    )

    val deferred =
        repository.api.sendScheduleConfirmation(authorization = MySchedulesSettings.authorization, confirmationRequest)
    val result: Result<Unit> = try {
        val response = deferred.await()
        // For example, 201 becomes success, while 206 or 404 becomes a GenericException failure.
        when (response.code()) {
            in 200..204 -> Result.success(Unit)
            else -> Result.failure(GenericException())
        }
    } catch (exception: Throwable) {
        // Cancellation is rethrown so the coroutine stops as cancelled instead of emitting a
        // failure Result.
        if (exception is CancellationException) throw exception
        MySchedulesSettings.crashlytics?.recordException(exception)

        when (exception) {
            is NoInternetConnectionException -> {
                // A new exception replaces the caught one, so collectors see only its type, not
                // the original message or cause.
                Result.failure(NoInternetConnectionException())
            }
            else -> {
                Result.failure(GenericException())
            }
        }
    }
    emit(result)
}
