/*
 * Sends a password email request through the repository's api and reports the outcome to the given
 * flow collector as a Result. The request is built from the caller's fields and awaited, then its
 * HTTP status is mapped to one success or one typed failure. Thrown errors are logged and turned
 * into failures, while cancellation passes through.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.PreConditionException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.PasswordEmailRequest
import java.net.HttpURLConnection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun LoginRepository.emitPasswordEmailResult(
  flow: FlowCollector<Result<Unit>>,
  email: String,
  brandInitials: String,
  htmlBody: String,
  cpf: String,
  birthDate: String,
) {
  try {
    val body = PasswordEmailRequest(
      email = email,
      brand = brandInitials,
      messageHTML = htmlBody,
      personalNumber = cpf,
      birthDate = birthDate
    )

    val response = api.sendPasswordEmailAsync(body = body).await()
    when (response.code()) {
      // Branches are tested in order, so 204 matches here before the 200..299 range. A 204 becomes
      // a NoContentException failure, while a 201 with a body is a success.
      HttpURLConnection.HTTP_NO_CONTENT -> flow.emit(
        Result.failure(
          NoContentException(
            response.code(),
            response.message()
          )
        )
      )
      in 200..299 -> response.body()?.let { flow.emit(Result.success(it)) }
      in 500..599 -> flow.emit(
        Result.failure(
          ServerErrorException(
            response.code(),
            response.message()
          )
        )
      )
      HttpURLConnection.HTTP_UNAUTHORIZED -> flow.emit(
        Result.failure(
          UnauthorizedException(
            response.code(),
            response.message()
          )
        )
      )
      HttpURLConnection.HTTP_PRECON_FAILED -> flow.emit(
        Result.failure(
          PreConditionException(
            response.code(),
            response.message()
          )
        )
      )
      else -> flow.emit(
        Result.failure(
          GenericException(
            response.code(),
            response.message()
          )
        )
      )
    }
  } catch (throwable: Throwable) {
    // Rethrown so that coroutine cancellation keeps propagating instead of being emitted as a
    // failure.
    if (throwable is CancellationException) throw throwable
    LoginSettings.crashlytics?.recordException(throwable)
    // Only a lost connection keeps its own type. Any other throwable is reported as a
    // GenericException without a status code.
    if (throwable is NoInternetConnectionException) flow.emit(Result.failure(NoInternetConnectionException()))
    else flow.emit(Result.failure(GenericException()))
  }
}
