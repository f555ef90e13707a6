/*
 * Supplies FirebaseRemoteConfig from FirebaseModule, whose instance comes from
 * AppsRemoteConfig.provideFirebaseRemoteConfig(). The factory keeps no state, so create() returns
 * the single InstanceHolder instance, initialised on first access; a null from the module throws.
 */
package br.com.norleno.appdofuturo.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvidesRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  @Override
  public FirebaseRemoteConfig get() {
    return providesRemoteConfig();
  }

  public static FirebaseModule_ProvidesRemoteConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseRemoteConfig providesRemoteConfig() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.providesRemoteConfig());
  }

  private static final class InstanceHolder {
    private static final FirebaseModule_ProvidesRemoteConfigFactory INSTANCE = new FirebaseModule_ProvidesRemoteConfigFactory();
  }
}
