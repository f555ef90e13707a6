/*
 * Wires the consent module by hand. providesRepository turns the current LgpdSettings into an
 * OkHttp client, a Retrofit API and an LgpdRepository. The view model factory gives each of the
 * three view models a new repository plus the object from AppAnalytics.getInstance. Nothing is
 * cached, so settings changed later take effect on the next call.
 */
package br.com.norleno.lgpd.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.analytics.AppAnalytics
import br.com.norleno.lgpd.presentation.viewModel.LgpdViewModel
import br.com.norleno.lgpd.presentation.viewModel.PrivacyPortalViewModel
import br.com.norleno.lgpd.presentation.viewModel.TermsViewModel
import br.com.norleno.lgpd.repository.ILgpdApi
import br.com.norleno.lgpd.repository.ILgpdRepository
import br.com.norleno.lgpd.repository.LgpdRepository
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the module's repository and view models from [LgpdSettings].
 */
class Injector(private val application: Application) {

    fun providesRepository(): ILgpdRepository {
        // The same Gson goes to the OkHttp builder and to the converter.
        val gson = Gson()
        val client = OkHttpBuilder.getOkHttpClient(
            application,
            gson,
            SensediaSettings(LgpdSettings.clientId, LgpdSettings.environment, LgpdSettings.credentials)
        )
        // environment serves both as the base URL and in SensediaSettings. Retrofit rejects a base
        // URL that does not end in "/".
        val api = Retrofit.Builder()
            .client(client)
            .baseUrl(LgpdSettings.environment)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ILgpdApi::class.java)
        return LgpdRepository(api)
    }

    fun providesViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val analytics = AppAnalytics.getInstance(application)
            return when {
                // The checks run in order with isAssignableFrom, so asking for a supertype such as
                // ViewModel itself yields an LgpdViewModel. Any other class throws
                // IllegalArgumentException.
                modelClass.isAssignableFrom(LgpdViewModel::class.java) ->
                    LgpdViewModel(providesRepository(), analytics)
                modelClass.isAssignableFrom(TermsViewModel::class.java) ->
                    TermsViewModel(providesRepository(), analytics)
                modelClass.isAssignableFrom(PrivacyPortalViewModel::class.java) ->
                    PrivacyPortalViewModel(providesRepository(), analytics)
                else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
            } as T
        }
    }
}
