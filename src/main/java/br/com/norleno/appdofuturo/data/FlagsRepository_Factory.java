/*
 * Supplies FlagsRepository objects wrapped around a FirebaseRemoteConfig. get() asks the stored
 * provider for the config and passes it to newInstance, which constructs a new repository each
 * time.
 */
package br.com.norleno.appdofuturo.data;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FlagsRepository_Factory implements Factory<FlagsRepository> {
  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private FlagsRepository_Factory(Provider<FirebaseRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public FlagsRepository get() {
    // No instance is cached, so each get() returns a different FlagsRepository, even when the
    // provider hands back the same config.
    return newInstance(remoteConfigProvider.get());
  }

  public static FlagsRepository_Factory create(
      Provider<FirebaseRemoteConfig> remoteConfigProvider) {
    return new FlagsRepository_Factory(remoteConfigProvider);
  }

  public static FlagsRepository newInstance(FirebaseRemoteConfig remoteConfig) {
    return new FlagsRepository(remoteConfig);
  }
}
