/*
 * Binds the flags repository over Firebase Remote Config and the API repository over the Retrofit
 * IApi, both for the whole app.
 */
package br.com.norleno.appdofuturo.di

import android.content.Context
import br.com.norleno.appdofuturo.data.FlagsRepository
import br.com.norleno.appdofuturo.data.IApi
import br.com.norleno.appdofuturo.data.IFlagsRepository
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    fun providesFlagsRepository(remoteConfig: FirebaseRemoteConfig): IFlagsRepository =
        FlagsRepository(remoteConfig)

    /**
     * Parameters arrive as api then context, but RetrofitRepository takes them in reverse order; a
     * new repository is built for each injection.
     */
    @Provides
    fun providesRetrofitRepository(api: IApi, @ApplicationContext context: Context): IRetrofitRepository =
        RetrofitRepository(context, api)
}
