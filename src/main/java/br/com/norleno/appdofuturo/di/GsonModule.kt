/*
 * Binds a default-configured Gson; because the binding is unscoped, each injection receives a new
 * Gson.
 */
package br.com.norleno.appdofuturo.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object GsonModule {

    @Provides
    fun provideGsonService(): Gson = Gson()
}
