/*
 * Binds SharedPref over the application Context, and binds the Analytics interface to
 * AppAnalytics.getInstance, which is fed by that SharedPref binding.
 */
package br.com.norleno.appdofuturo.di

import android.content.Context
import br.com.norleno.appdofuturo.data.analytics.Analytics
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.core.utils.SharedPref
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object SharedPrefModule {

    /**
     * Unscoped, so each injection wraps the Context in a new SharedPref object.
     */
    @Provides
    fun providesSharedPref(@ApplicationContext context: Context): SharedPref = SharedPref(context)

    @Provides
    fun providesAnalytics(@ApplicationContext context: Context, sharedPref: SharedPref): Analytics =
        AppAnalytics.getInstance(context, sharedPref)
}
