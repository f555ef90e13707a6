/*
 * Configures the ombudsman module by copying a Builder's values into the process-wide
 * ComunicationSettings object, from which the module's screens build their model factory. The
 * returned TelvetraComunicacao carries no state, so a second build overwrites the first one's
 * settings for every screen created after it. viewModelFactory must run after build, since before
 * it the environment and credentials are still empty strings.
 */
package br.com.norleno.comunicacao

import android.content.Context
import br.com.norleno.comunicacao.analytics.AppAnalytics
import br.com.norleno.comunicacao.api.Api
import br.com.norleno.comunicacao.di.ViewModelFactory
import br.com.norleno.comunicacao.repository.Repository
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The ombudsman module. Build it with [Builder], then navigate to its graph.
 */
class TelvetraComunicacao private constructor() {

    class Builder(
        private val environment: String,
        private val clientId: String,
        private val authorization: String,
        private val crashlytics: FirebaseCrashlytics?,
    ) {
        /**
         * Defaults that build copies as they are when the matching setter is not called.
         */
        private var userId = ""
        private var brandInitials = ""
        private var regional: String? = null
        private var listener: ComunicationListener? = null

        fun setUserId(userId: String) = apply { this.userId = userId }

        fun setBrandInitials(brandInitials: String) = apply { this.brandInitials = brandInitials }

        fun setRegional(regional: String?) = apply { this.regional = regional }

        fun setListener(listener: ComunicationListener?) = apply { this.listener = listener }

        /**
         * Every field is written, the optional ones included, so values from an earlier build do
         * not carry into this one.
         */
        fun build(): TelvetraComunicacao {
            ComunicationSettings.environment = environment
            ComunicationSettings.clientId = clientId
            ComunicationSettings.credentials = authorization
            ComunicationSettings.crashlytics = crashlytics
            ComunicationSettings.userId = userId
            ComunicationSettings.brandInitials = brandInitials
            ComunicationSettings.regional = regional
            ComunicationSettings.listener = listener
            return TelvetraComunicacao()
        }
    }

    companion object {

        /**
         * The models' factory over the API of the current [ComunicationSettings].
         */
        internal fun viewModelFactory(context: Context): ViewModelFactory {
            // One Gson instance is shared by the HTTP client and the response converter.
            val gson = Gson()
            val client = OkHttpBuilder.getOkHttpClient(
                context,
                gson,
                SensediaSettings(ComunicationSettings.clientId, ComunicationSettings.environment, ComunicationSettings.credentials),
            )
            // The environment string is the Retrofit base URL, so it must be a full URL; Retrofit
            // throws when it is not a valid one.
            val api = Retrofit.Builder()
                .baseUrl(ComunicationSettings.environment)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(Api::class.java)
            // A new client, API and factory are built on each call, so each screen picks up the
            // settings current at that moment.
            return ViewModelFactory(Repository(api), AppAnalytics.getInstance(context), SharedPref(context))
        }
    }
}
