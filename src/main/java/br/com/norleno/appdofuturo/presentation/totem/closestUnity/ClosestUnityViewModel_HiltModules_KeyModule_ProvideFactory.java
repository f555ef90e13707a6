/*
 * Hands KeyModule's marker value to Dagger through one shared factory. The create method returns a
 * single instance that is built lazily. The get method boxes the result of the static provide
 * method, which delegates to KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.totem.closestUnity;

import dagger.internal.Factory;

public final class ClosestUnityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ClosestUnityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ClosestUnityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises INSTANCE on first access to this holder, once and thread-safely.
   */
  private static final class InstanceHolder {
    static final ClosestUnityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ClosestUnityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
