/*
 * Supplies the KeyModule flag as a Dagger Factory by delegating to KeyModule.provide, which always
 * yields true.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig;

import dagger.internal.Factory;

public final class RemoteConfigViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true is autoboxed to Boolean here.
    return provide();
  }

  public static RemoteConfigViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no state, so one shared instance serves all callers; the holder class
    // creates it only when create is first called.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RemoteConfigViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RemoteConfigViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RemoteConfigViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
