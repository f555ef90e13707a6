/*
 * Supplies KeyModule's map value as a boxed Boolean: get delegates to provide, which returns
 * KeyModule.provide(). create hands out one shared instance, built the first time the holder class
 * is used.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

import dagger.internal.Factory;

public final class LoggedFeatureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoggedFeatureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoggedFeatureViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LoggedFeatureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoggedFeatureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
