/*
 * Assembles the HTTP stack in dependency order. providesClient builds the OkHttpClient,
 * providesRetrofit wraps it with the injected Gson converter, and providesIApi creates the IApi
 * proxy from that Retrofit. None of the bindings is scoped, so each IApi injection walks the whole
 * chain and reads the stored credentials again.
 */
package br.com.norleno.appdofuturo.di

import android.content.Context
import br.com.norleno.appdofuturo.data.IApi
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.core.utils.SharedPref
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's API ([IApi]) on the environment's host, through the API gateway with the credentials
 * stored from Firestore (configurations/sensedia). Calls return Deferred.
 */
@Module
@InstallIn(SingletonComponent::class)
object RetrofitModule {

    /**
     * EnvironmentUtils.getEnv() supplies the base URL; Retrofit rejects a base URL whose path does
     * not end in a slash.
     */
    @Provides
    fun providesRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(EnvironmentUtils.getEnv())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()

    @Provides
    fun providesClient(@ApplicationContext context: Context, gson: Gson): OkHttpClient {
        // Reads through a new SharedPref on the Context rather than an injected one; a null
        // clientId or authorization becomes an empty string below.
        val credentials = SensediaUtils.getCredentials(SharedPref(context))
        return OkHttpBuilder.getOkHttpClient(
            context,
            gson,
            SensediaSettings(
                credentials.clientId.orEmpty(),
                EnvironmentUtils.getEnv(),
                credentials.authorization.orEmpty()
            )
        )
    }

    @Provides
    fun providesIApi(retrofit: Retrofit): IApi = retrofit.create(IApi::class.java)
}
