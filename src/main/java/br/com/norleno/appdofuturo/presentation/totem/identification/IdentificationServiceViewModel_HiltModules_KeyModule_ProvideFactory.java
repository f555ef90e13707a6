/*
 * Gives Dagger the KeyModule marker for IdentificationServiceViewModel. The create method returns
 * one shared instance. The get method boxes the static provide result, which comes from
 * KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification;

import dagger.internal.Factory;

public final class IdentificationServiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IdentificationServiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IdentificationServiceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the JVM creates INSTANCE once, thread-safely, on first use of create.
   */
  private static final class InstanceHolder {
    static final IdentificationServiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IdentificationServiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
