/*
 * Registers the shared dependencies in a Koin module: an HTTP client built from stored
 * credentials, a remote config instance and its manager, analytics, a token provider and a result
 * store. Each get() resolves its argument from the container by type. Entries declared with single
 * are built once, on first request, and then shared; ResultStore is a factory, built anew for each
 * injection.
 */
package br.com.norleno.resultados.di

import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.resultados.core.analytics.ResultsAnalytics
import br.com.norleno.resultados.core.data.local.ResultStore
import br.com.norleno.resultados.core.data.local.ResultsSensediaStorage
import br.com.norleno.resultados.core.data.local.TokenProvider
import br.com.norleno.resultados.core.data.networking.HttpClientFactory
import br.com.norleno.resultados.core.remoteConfig.RemoteConfigManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.ktor.client.HttpClient
import org.koin.dsl.module

val sharedModule = module {

    single { TokenProvider(get()) }

    single<HttpClient> {
        // Runs once, when the client is first resolved, so the credentials read here stay in this
        // client for as long as the single lives.
        val credentials = ResultsSensediaStorage.getCredentials(get())
        HttpClientFactory.create(
            get(),
            get(),
            SensediaSettings(
                credentials.clientId.toString(),
                "https://api.example",
                credentials.authorization.toString()
            ),
            get()
        )
    }

    single<FirebaseRemoteConfig> {
        val instance = FirebaseRemoteConfig.getInstance()
        // An interval of 0 lets each fetch reach the server instead of reusing cached values; the
        // returned task is not awaited, so the instance is returned before the settings are
        // applied.
        instance.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()
        )
        instance
    }

    single {
        RemoteConfigManager(get())
    }

    // Bound to the Analytics type, so any request for Analytics receives this ResultsAnalytics.
    single<Analytics> { ResultsAnalytics(get(), get()) }
    // The facades of core/analytics (ResultListAnalytics, ItemListAnalytics, PDFViewAnalytics)
    // send through the app's analytics.
    single { TelvetraAnalytics(get(), get()) }
    factory { ResultStore(get()) }
}
