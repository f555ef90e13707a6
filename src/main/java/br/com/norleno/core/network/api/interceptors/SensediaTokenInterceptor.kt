package br.com.norleno.core.network.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request with the gateway's access_token and client_id headers, as held in
 * [CredentialsSettings].
 */
internal class SensediaTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("access_token", CredentialsSettings.credentials?.accessToken.orEmpty())
            .header("client_id", CredentialsSettings.clientId)
            .build()
        return chain.proceed(request)
    }
}
