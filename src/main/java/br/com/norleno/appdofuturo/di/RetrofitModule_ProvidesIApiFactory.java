/*
 * Supplies IApi by taking a Retrofit from its provider and letting RetrofitModule create the
 * interface proxy from it. Each get() asks for a new Retrofit and therefore yields a new proxy.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.data.IApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public final class RetrofitModule_ProvidesIApiFactory implements Factory<IApi> {
  private final Provider<Retrofit> retrofitProvider;

  private RetrofitModule_ProvidesIApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IApi get() {
    return providesIApi(retrofitProvider.get());
  }

  public static RetrofitModule_ProvidesIApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new RetrofitModule_ProvidesIApiFactory(retrofitProvider);
  }

  /**
   * Static path for a caller that already holds a configured Retrofit.
   */
  public static IApi providesIApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.providesIApi(retrofit));
  }
}
