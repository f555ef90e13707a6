/*
 * Supplies IFlagsRepository: get() reads a FirebaseRemoteConfig from its provider and passes it to
 * RepositoryModule, which wraps it in a FlagsRepository. A null result throws
 * NullPointerException, and each get() builds a new repository.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.data.IFlagsRepository;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RepositoryModule_ProvidesFlagsRepositoryFactory implements Factory<IFlagsRepository> {
  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private RepositoryModule_ProvidesFlagsRepositoryFactory(Provider<FirebaseRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public IFlagsRepository get() {
    return providesFlagsRepository(remoteConfigProvider.get());
  }

  public static RepositoryModule_ProvidesFlagsRepositoryFactory create(Provider<FirebaseRemoteConfig> remoteConfigProvider) {
    return new RepositoryModule_ProvidesFlagsRepositoryFactory(remoteConfigProvider);
  }

  /**
   * Static path for callers that already hold a FirebaseRemoteConfig; it bypasses the provider.
   */
  public static IFlagsRepository providesFlagsRepository(FirebaseRemoteConfig remoteConfig) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesFlagsRepository(remoteConfig));
  }
}
