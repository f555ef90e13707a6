/*
 * Exposes KeyModule's constant true value as a Dagger factory. create always returns one shared
 * instance kept in a nested holder class, which the JVM initializes lazily and thread-safely on
 * first access.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable;

import dagger.internal.Factory;

public final class AvailableUnitsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AvailableUnitsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AvailableUnitsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AvailableUnitsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvailableUnitsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
