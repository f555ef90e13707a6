package br.com.norleno.mapasaude.di

import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.mapasaude.commons.analytics.LifeCareAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin definitions of the LifeUp health map. Gson and SharedPref come from the app's module.
 */
fun getLifecareModule(): Module = module {
    single { RemoteConfigManager(FirebaseRemoteConfig.getInstance(), get()) }
    single { TelvetraAnalytics.getInstance(androidContext(), get()) }
    factory { LifeCareAnalytics(get()) }
}
