/*
 * Supplies the OkHttpClient: get() takes the Context and Gson from its providers and calls
 * RetrofitModule.providesClient, which reads the stored credentials each time. A null client
 * throws NullPointerException, and nothing is cached, so two get() calls give two clients.
 */
package br.com.norleno.appdofuturo.di;

import android.content.Context;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;

public final class RetrofitModule_ProvidesClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private RetrofitModule_ProvidesClientFactory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OkHttpClient get() {
    return providesClient(contextProvider.get(), gsonProvider.get());
  }

  public static RetrofitModule_ProvidesClientFactory create(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new RetrofitModule_ProvidesClientFactory(contextProvider, gsonProvider);
  }

  /**
   * Static entry that builds a client from the given arguments without using the providers.
   */
  public static OkHttpClient providesClient(Context context, Gson gson) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.providesClient(context, gson));
  }
}
