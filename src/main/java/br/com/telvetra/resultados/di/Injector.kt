/*
 * Creates the module's view models for ViewModelProvider, building each one's repository,
 * preferences and analytics on demand. The repository and its Retrofit API are assembled from
 * ResultSettings at the moment a view model is created, so TelvetraResultados.Builder.build must
 * run first. Each create call builds fresh dependencies, and nothing is cached or shared between
 * view models.
 */
package br.com.telvetra.resultados.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.core.utils.AppsRemoteConfig
import br.com.norleno.core.utils.SharedPref
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.common.remoteConfig.RemoteConfigViewModel
import br.com.telvetra.resultados.presentation.results.fileList.FileListViewModel
import br.com.telvetra.resultados.presentation.results.itemList.ItemListViewModel
import br.com.telvetra.resultados.presentation.results.resultList.ResultListViewModel
import br.com.telvetra.resultados.presentation.results.viewItemPdf.ViewItemPdfViewModel
import br.com.telvetra.resultados.repository.IApi
import br.com.telvetra.resultados.repository.Repository
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the results module's view models with their repository, from [ResultSettings].
 */
class Injector(private val application: Application) {

    fun providesViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // Matching is on the exact class, so a subclass of a listed view model is not
            // recognised and reaches the IllegalArgumentException.
            FileListViewModel::class.java -> FileListViewModel(providesRepository(), providesSharedPref(), providesAnalytics())
            ItemListViewModel::class.java -> ItemListViewModel(providesRepository(), providesSharedPref(), providesAnalytics())
            ResultListViewModel::class.java -> ResultListViewModel(providesRepository(), providesSharedPref(), providesAnalytics())
            ViewItemPdfViewModel::class.java -> ViewItemPdfViewModel(providesRepository(), providesAnalytics())
            // Only this view model skips the repository, taking the Remote Config instance
            // instead.
            RemoteConfigViewModel::class.java -> RemoteConfigViewModel(providesSharedPref(), AppsRemoteConfig.provideFirebaseRemoteConfig())
            else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
        } as T
    }

    private fun providesSharedPref() = SharedPref(application)

    /**
     * Gets its own SharedPref instance, separate from the one passed beside it to the view model.
     */
    private fun providesAnalytics() = TelvetraAnalytics(application, providesSharedPref())

    private fun providesRepository() = Repository(
        providesApi(),
        ResultSettings.clientId,
        ResultSettings.authorization,
        ResultSettings.userId
    )

    private fun providesApi(): IApi {
        val gson = Gson()
        // The client receives the gateway credentials and base URL from ResultSettings, and shares
        // this Gson instance with the response converter.
        val client = OkHttpBuilder.getOkHttpClient(
            application,
            gson,
            SensediaSettings(ResultSettings.clientId, ResultSettings.environment, ResultSettings.authorization)
        )
        // Retrofit requires the base URL to end with a slash, so an environment value without one
        // makes this throw.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(ResultSettings.environment)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(IApi::class.java)
    }
}
