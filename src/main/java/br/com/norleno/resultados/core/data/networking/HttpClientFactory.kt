/*
 * Builds the Ktor HTTP client used for API calls, running on an OkHttp engine. The engine carries
 * a network interceptor and an authenticator. Ktor adds full request and response logging, lenient
 * JSON decoding and default base URL, content type, client id and authorization headers. Callers
 * supply the Gson instance and Context, which go only to that authenticator and interceptor.
 */
package br.com.norleno.resultados.core.data.networking

import android.content.Context
import br.com.norleno.core.network.api.interceptors.NetworkInterceptor
import br.com.norleno.core.network.api.interceptors.SensediaAuthenticator
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.resultados.core.data.local.TokenProvider
import com.google.gson.Gson
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.ANDROID
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

object HttpClientFactory {

    fun create(
        gson: Gson,
        context: Context,
        sensediaSettings: SensediaSettings,
        tokenProvider: TokenProvider
    ): HttpClient {
        return HttpClient(OkHttp) {
            install(Logging) {
                level = LogLevel.ALL
                logger = Logger.ANDROID
                // Logging everything would print the bearer credential, so the Authorization
                // header value is masked in logs.
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
            install(ContentNegotiation) {
                json(
                    Json {
                        // Extra fields from the server are skipped instead of failing decoding.
                        ignoreUnknownKeys = true
                        // A null or unknown enum value for a property with a default falls back to
                        // that default instead of throwing.
                        coerceInputValues = true
                    }
                )
            }
            engine {
                // A preconfigured OkHttpClient is used so OkHttp-level hooks run on every call
                // made through this Ktor client.
                preconfigured = OkHttpClient.Builder()
                    .addNetworkInterceptor(NetworkInterceptor(context))
                    .authenticator(SensediaAuthenticator(gson))
                    .build()
            }
            defaultRequest {
                url("https://api.labresults.example")
                contentType(ContentType.Application.Json)
                header(
                    "client_id",
                    sensediaSettings.clientId,
                )
                header(
                    HttpHeaders.Authorization,
                    tokenProvider.token.orEmpty(),
                )
            }
        }
    }

}
