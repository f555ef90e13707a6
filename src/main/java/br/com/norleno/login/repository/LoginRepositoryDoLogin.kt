/*
 * Logs a user in: Base64-encodes the credentials, sends them through the repository's API, awaits
 * the reply and turns it into a single Result emitted on the supplied flow collector. HTTP status
 * codes and thrown exceptions each map to a specific exception type, and coroutine cancellation is
 * passed through untouched.
 */
package br.com.norleno.login.repository

import br.com.norleno.core.exceptions.GenericException
import br.com.norleno.core.exceptions.NoContentException
import br.com.norleno.core.exceptions.ServerErrorException
import br.com.norleno.core.exceptions.UnauthorizedException
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.encodeToBase64String
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.domain.request.IdentityLoginRequest
import br.com.norleno.login.domain.response.IdentityUser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/**
 * Each instance carries one set of credentials, and each invoke call emits at most one Result.
 */
internal class LoginRepositoryDoLogin(
    private val userName: String,
    private val password: String,
    private val repository: LoginRepository
) {
    /**
     * Results are emitted rather than returned, so this must run inside a flow that owns the
     * collector.
     */
    suspend fun invoke(
        collector: FlowCollector<Result<IdentityUser>>
    ) {
        // Errors thrown by the request or by await end up in onFailure below.
        runCatching {
            // The password is upper-cased with the root locale before Base64 encoding,
            // so the encoded value is the same in every locale.
            val request = IdentityLoginRequest(
                userName = userName.encodeToBase64String(),
                password = password.uppercase(Locale.ROOT).encodeToBase64String()
            )

            repository.api.doLoginAsync(request).await()
        }.onSuccess { response ->

            when (response.code()) {
                // This branch must stay before the 200..299 range, because when takes the first
                // match; otherwise a 204 would be handled as a success.
                204 -> collector.emit(
                    Result.failure(
                        NoContentException(
                            code = response.code(),
                            message = response.message()
                        )
                    )
                )
                in 200..299 -> response.body()?.let { user ->
                    collector.emit(
                        Result.success(
                            user
                        )
                    )
                }
                in 500..599 -> collector.emit(
                    Result.failure(
                        ServerErrorException(
                            code = response.code(),
                            message = response.message()
                        )
                    )
                )
                // Codes that match no branch, such as 404 or 302, fall through to GenericException
                // carrying that code.
                401 -> collector.emit(
                    Result.failure(
                        UnauthorizedException(
                            code = response.code(),
                            message = response.message()
                        )
                    )
                )
                else -> collector.emit(
                    Result.failure(
                        GenericException(
                            code = response.code(),
                            message = response.message()
                        )
                    )
                )
            }
        }.onFailure {
            // runCatching also catches cancellation, so it is rethrown here; otherwise a cancelled
            // coroutine would emit a failure instead of stopping.
            if (it is CancellationException) throw it
            // The exception is reported only when a crashlytics instance has been set.
            LoginSettings.crashlytics?.recordException(it)

            // Every failure except a missing connection becomes a GenericException with no code,
            // and the original cause is not attached.
            when (it) {
                !is NoInternetConnectionException -> collector.emit(
                    Result.failure(
                        GenericException()
                    )
                )
                else -> collector.emit(
                    Result.failure(
                        NoInternetConnectionException()
                    )
                )
            }
        }
    }
}
