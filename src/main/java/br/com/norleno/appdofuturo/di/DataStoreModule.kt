/*
 * Binds LoginStorage to a fresh LoginDataStore; with no scope annotation, every injection of
 * LoginStorage gets a new instance.
 */
package br.com.norleno.appdofuturo.di

import br.com.norleno.appdofuturo.utils.LoginDataStore
import br.com.norleno.appdofuturo.utils.LoginStorage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    @Provides
    fun providesLoginStorage(): LoginStorage = LoginDataStore()
}
