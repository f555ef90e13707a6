/*
 * Builds the login screens' ViewModels by testing the requested class against a chain of
 * isAssignableFrom checks and constructing the first match with dependencies from the private
 * provider methods. The network path runs from providesGson through providesClient and
 * providesRetrofit to ILoginApiV2, which is wrapped in LoginRepositoryV2. Nothing is cached, so
 * each create call builds new Gson, OkHttp, Retrofit and repository objects. Any class that
 * matches no branch gets a BaseViewModel cast to T.
 */
package br.com.norleno.login.di

import android.content.Context
import android.content.pm.ApplicationInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.api.LiveDataCallAdapterFactory
import br.com.norleno.core.network.api.interceptors.OkHttpBuilder
import br.com.norleno.core.network.api.interceptors.SensediaSettings
import br.com.norleno.core.utils.AppsRemoteConfig
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.data.GenderIdentityRepository
import br.com.norleno.login.domain.repository.IGenderIdentityRepository
import br.com.norleno.login.firebase.LoginFirebase
import br.com.norleno.login.presentation.base.BaseViewModel
import br.com.norleno.login.presentation.completeRegister.CompleteRegisterViewModel
import br.com.norleno.login.presentation.loginV2.cpf.viewModel.LoginCpfViewModelV2
import br.com.norleno.login.presentation.loginV2.firstAccess.viewModel.FirstAccessViewModelV2
import br.com.norleno.login.presentation.loginV2.recoveryAccess.viewModel.RecoveryAccessViewModel
import br.com.norleno.login.presentation.loginV2.user.viewModel.LoginUserViewModelV2
import br.com.norleno.login.repository.FirebaseCoreRepository
import br.com.norleno.login.repository.ILoginApiV2
import br.com.norleno.login.repository.LoginRepositoryV2

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Factory(val context: Context) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Branches are tried top to bottom, and modelClass.isAssignableFrom(X) is also true when X is
     * a subclass of modelClass, so a request for a shared supertype such as ViewModel would return
     * the first listed class, LoginCpfViewModelV2.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {

            // providesSharedPref is called twice here, so the ViewModel and TelvetraAnalytics each
            // get a separate SharedPref instance.
            modelClass.isAssignableFrom(LoginCpfViewModelV2::class.java) ->
                LoginCpfViewModelV2(
                    providesLoginRepositoryV2(),
                    providesSharedPref(context),
                    FirebaseCoreRepository.getInstance(context),
                    providesFirebaseAnalytics(),
                    TelvetraAnalytics(context, providesSharedPref(context))
                ) as T


            modelClass.isAssignableFrom(LoginUserViewModelV2::class.java) ->
                LoginUserViewModelV2(
                    providesLoginRepositoryV2(),
                    providesSharedPref(context),
                    FirebaseCoreRepository.getInstance(context),
                    providesFirebaseAnalytics(),
                    TelvetraAnalytics(context, providesSharedPref(context))
                ) as T




            // This is the only branch given the gender identity repository, and it gets no
            // SharedPref or TelvetraAnalytics.
            modelClass.isAssignableFrom(FirstAccessViewModelV2::class.java) ->
                FirstAccessViewModelV2(
                    providesLoginRepositoryV2(),
                    providesGenderIdentityRepository(),
                    FirebaseCoreRepository.getInstance(context),
                    providesFirebaseAnalytics()
                ) as T

            modelClass.isAssignableFrom(RecoveryAccessViewModel::class.java) ->
                RecoveryAccessViewModel(
                    providesLoginRepositoryV2(),
                    FirebaseCoreRepository.getInstance(context),
                    providesFirebaseAnalytics()
                ) as T

            modelClass.isAssignableFrom(CompleteRegisterViewModel::class.java) ->
                CompleteRegisterViewModel(
                    providesLoginRepositoryV2(),
                    FirebaseCoreRepository.getInstance(context),
                    providesFirebaseAnalytics()
                ) as T

            else -> BaseViewModel(providesFirebaseAnalytics()) as T
        }


    //GSON
    private fun providesGson(): Gson {
        // The policy maps Kotlin camelCase fields to snake_case JSON keys, for example
        // hiddenContact to "hidden_contact". Dates use a pattern with no zone or fractional
        // seconds.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()
    }

    private fun providesClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // Tests the debuggable bit in the application's flags, which is set in debuggable builds.
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // BODY logs headers and full request and response bodies. Every other build logs nothing.
        logging.level = if (isDebuggable) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }

        // newBuilder keeps the base client's configuration. The logging interceptor is added after
        // any interceptors already on it, so it logs requests as those interceptors changed them.
        return OkHttpBuilder
            .getOkHttpClient(
                context,
                providesGson(),
                SensediaSettings(LoginSettings.clientId, LoginSettings.environment, LoginSettings.credentials)
            )
            .newBuilder()
            .addInterceptor(logging)
            .build()
    }

    private fun providesRetrofit(): Retrofit {
        return Retrofit
            .Builder()
            .client(providesClient())
            .baseUrl(LoginSettings.environment)
            .addConverterFactory(GsonConverterFactory.create(providesGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
    }

    /**
     * Each call creates a new Retrofit and client.
     */
    private fun providesLoginApiV2(): ILoginApiV2 = providesRetrofit().create(ILoginApiV2::class.java)

    private fun providesLoginRepositoryV2() =
        LoginRepositoryV2(providesLoginApiV2())

    /**
     * FirebaseAnalytics.getInstance returns one shared instance, so each new LoginFirebase wraps
     * the same analytics object.
     */
    private fun providesFirebaseAnalytics() =
        LoginFirebase(FirebaseAnalytics.getInstance(context))

    private fun providesSharedPref(context: Context): SharedPref = SharedPref(context)

    /**
     * Builds the gender identity repository from the context, a fresh Gson and the remote config
     * provider.
     */
    private fun providesGenderIdentityRepository(): IGenderIdentityRepository =
        GenderIdentityRepository(context, providesGson(), AppsRemoteConfig.provideFirebaseRemoteConfig())
}
