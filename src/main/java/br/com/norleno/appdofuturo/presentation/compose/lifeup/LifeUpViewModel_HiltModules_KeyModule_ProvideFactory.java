/*
 * Provides the Boolean map entry declared in LifeUpViewModel_HiltModules.KeyModule by delegating
 * to its provide, so the value is true. create returns one shared instance built lazily by
 * InstanceHolder, and get autoboxes the result.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

import dagger.internal.Factory;

public final class LifeUpViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LifeUpViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LifeUpViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LifeUpViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LifeUpViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
