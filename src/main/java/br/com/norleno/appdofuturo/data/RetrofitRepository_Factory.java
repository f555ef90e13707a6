/*
 * Builds a RetrofitRepository from an Android Context and an IApi. create stores both providers.
 * Each get() reads them, context first, and passes the values to newInstance, which constructs a
 * new repository on every call.
 */
package br.com.norleno.appdofuturo.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RetrofitRepository_Factory implements Factory<RetrofitRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Despite the name retrofitProvider, this provider supplies the IApi value that becomes the
   * constructor's second argument.
   */
  private final Provider<IApi> retrofitProvider;

  private RetrofitRepository_Factory(Provider<Context> contextProvider,
      Provider<IApi> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RetrofitRepository get() {
    return newInstance(contextProvider.get(), retrofitProvider.get());
  }

  public static RetrofitRepository_Factory create(Provider<Context> contextProvider,
      Provider<IApi> retrofitProvider) {
    return new RetrofitRepository_Factory(contextProvider, retrofitProvider);
  }

  public static RetrofitRepository newInstance(Context context, IApi retrofit) {
    return new RetrofitRepository(context, retrofit);
  }
}
