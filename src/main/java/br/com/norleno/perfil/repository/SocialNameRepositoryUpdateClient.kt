/*
 * Calls the update-client endpoint once and emits its outcome as a Result into the given flow
 * collector. The outcome is success for 204 or for other 2xx responses with a body. Otherwise it
 * is a failure typed by status, such as 5xx to ServerErrorException, 401 to UnauthorizedException
 * and 404 to GenericException. Thrown errors are recorded, then mapped to an offline failure or a
 * generic one.
 */
package br.com.norleno.perfil.repository

import android.util.Log
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.domain.SocialNameRequest
import br.com.norleno.perfil.exceptions.GenericException
import br.com.norleno.perfil.exceptions.ServerErrorException
import br.com.norleno.perfil.exceptions.UnauthorizedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun SocialNameRepository.emitUpdateClient(
    scope: FlowCollector<Result<Unit>>,
    token: String,
    socialNameRequest: SocialNameRequest,
) {
    try {
        Log.d("ALEX SOCIALREQUEST:", socialNameRequest.socialName)
        val response = api.updateClient(token, socialNameRequest).await()
        val code = response.code()

        // 204 is checked first because it has no body. Any other 2xx with a null body emits
        // nothing, so the collector may get no value.
        if (code == 204) {
            scope.emit(Result.success(Unit))
        } else if (code in 200..299) {
            response.body()?.let {
                scope.emit(Result.success(it))
            }
        } else if (code in 500..599) {
            scope.emit(Result.failure(ServerErrorException(code, response.message())))
        } else if (code == 401) {
            scope.emit(Result.failure(UnauthorizedException(code, response.message())))
        } else {
            scope.emit(Result.failure(GenericException(code, response.message())))
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine stops instead of emitting a failure.
        if (e is CancellationException) throw e
        Log.d("ALEX ERRROR REPOSITORY:", e.message.toString())
        Log.d("ALEX ERRROR REPOSITORY:", e.toString())
        Log.d("ALEX ERRROR REPOSITORY:", e.stackTraceToString())

        // Every other throwable is reported when a crashlytics instance is set, including offline
        // errors.
        ProfileSettings.crashlytics?.recordException(e)
        if (e is NoInternetConnectionException) {
            // A new NoInternetConnectionException is emitted rather than e, so the collector gets
            // the type but not the original message or stack.
            scope.emit(Result.failure(NoInternetConnectionException()))
        } else {
            scope.emit(Result.failure(GenericException()))
        }
    }
}
