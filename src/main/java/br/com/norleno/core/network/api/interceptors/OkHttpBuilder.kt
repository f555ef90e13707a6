/*
 * Builds the app's OkHttp client. It first copies the gateway settings into CredentialsSettings,
 * where the interceptors and authenticator read them. It then adds the interceptors, the
 * authenticator, one-minute timeouts and a disk cache.
 */
package br.com.norleno.core.network.api.interceptors

import android.content.Context
import android.os.Environment

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

internal object OkHttpBuilder {
    fun getOkHttpClient(
        context: Context,
        gson: Gson,
        sensediaSettings: SensediaSettings
    ): OkHttpClient {
        // Must come before any call on the returned client, because token calls build URLs from
        // baseUrl and send clientId and authorization. Each call here overwrites the shared
        // values.
        CredentialsSettings.authorization = sensediaSettings.authorization
        CredentialsSettings.clientId = sensediaSettings.clientId
        CredentialsSettings.baseUrl = sensediaSettings.baseUrl

        // Create an OkHttp cache that is stored in the app's cache
        // directory. We will fix the maximum size to 10 MB.
        val httpCacheDirectory = File(context.cacheDir, "http-cache")
        val cacheSize = 10 * 1024 * 1024L // 10 MiB
        val myCache = Cache(httpCacheDirectory, cacheSize)

        CertificatePinner.Builder().add(
            "api.example", "sha256/c/kqC5I/1Selyv2GcHF7JInD4/1DYIFUSzVgYj661m0=",
            "sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=",
            "sha256/cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A="
        ).build()

        // Application interceptors run in the order added, so NetworkInterceptor is outermost and
        // sees responses only after SensediaTokenInterceptor and the authenticator's follow-ups;
        // Stetho sees each network request.
        return OkHttpClient.Builder()
            .addInterceptor(NetworkInterceptor(context))
            .authenticator(SensediaAuthenticator(gson))
            .addInterceptor(SensediaTokenInterceptor())
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .cache(myCache)
            .build()
    }
}
