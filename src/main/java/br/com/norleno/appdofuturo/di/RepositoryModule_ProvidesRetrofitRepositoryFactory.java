/*
 * Supplies IRetrofitRepository by reading IApi and the Context from its providers on each get()
 * and handing them to RepositoryModule. With RetrofitModule's unscoped bindings, each get() also
 * builds a new Retrofit and OkHttpClient behind that IApi.
 */
package br.com.norleno.appdofuturo.di;

import android.content.Context;
import br.com.norleno.appdofuturo.data.IApi;
import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RepositoryModule_ProvidesRetrofitRepositoryFactory implements Factory<IRetrofitRepository> {
  private final Provider<IApi> apiProvider;

  private final Provider<Context> contextProvider;

  private RepositoryModule_ProvidesRetrofitRepositoryFactory(Provider<IApi> apiProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public IRetrofitRepository get() {
    // The provider order here, api then context, matches the module method; the swap to
    // context-first happens inside RepositoryModule.
    return providesRetrofitRepository(apiProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvidesRetrofitRepositoryFactory create(Provider<IApi> apiProvider, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesRetrofitRepositoryFactory(apiProvider, contextProvider);
  }

  public static IRetrofitRepository providesRetrofitRepository(IApi api, Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesRetrofitRepository(api, context));
  }
}
