/*
 * Builds the module's Retrofit service. One Gson instance is shared by the OkHttp client setup and
 * the JSON converter, so both handle bodies the same way. Calls come back through the coroutine
 * call adapter.
 */
package br.com.norleno.minhaagenda.data.api

import android.content.Context
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the module's [Api] on the API gateway at [baseUrl] with its OAuth client. */
object ApiProvider {
    /**
     * Each call builds a new Gson, a new client and a new Retrofit instance.
     */
    fun create(context: Context, baseUrl: String, clientId: String, authorization: String): Api {
        val gson = Gson()
        // The application context is passed rather than the given one, so the client never holds
        // an activity.
        val client = OkHttpBuilder.getOkHttpClient(
            context.applicationContext,
            gson,
            SensediaSettings(clientId, baseUrl, authorization)
        )
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(Api::class.java)
    }
}
