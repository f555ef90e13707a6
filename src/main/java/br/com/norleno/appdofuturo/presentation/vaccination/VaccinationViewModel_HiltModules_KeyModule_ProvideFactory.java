/*
 * Exposes KeyModule's constant true as a Dagger factory. create always returns one shared instance
 * from a nested holder class, which the JVM initializes lazily and thread-safely on first use.
 */
package br.com.norleno.appdofuturo.presentation.vaccination;

import dagger.internal.Factory;

public final class VaccinationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VaccinationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VaccinationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final VaccinationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VaccinationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
