/*
 * Builds a Retrofit instance by taking a Gson and an OkHttpClient from their providers on each
 * get() call and passing both to RetrofitModule's providesRetrofit. The static create and
 * providesRetrofit methods let callers either keep a reusable factory or build the object directly
 * from values they already have.
 */
package br.com.norleno.appdofuturo.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private RetrofitModule_ProvidesRetrofitFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return providesRetrofit(gsonProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitModule_ProvidesRetrofitFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitModule_ProvidesRetrofitFactory(gsonProvider, okHttpClientProvider);
  }

  public static Retrofit providesRetrofit(Gson gson, OkHttpClient okHttpClient) {
    // If the module method returns null, an exception is raised here instead of the null reaching
    // dependents.
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.providesRetrofit(gson, okHttpClient));
  }
}
