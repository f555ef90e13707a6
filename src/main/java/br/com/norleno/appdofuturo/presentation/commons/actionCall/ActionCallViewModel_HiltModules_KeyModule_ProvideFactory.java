/*
 * Supplies the KeyModule map value through one shared factory. create always returns the same
 * INSTANCE, and get() boxes the boolean from KeyModule.provide, which always returns true.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActionCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActionCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActionCallViewModel_HiltModules.KeyModule.provide();
  }

  // This holder class defers building INSTANCE until create first touches it.
  private static final class InstanceHolder {
    static final ActionCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActionCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
