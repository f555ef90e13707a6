/*
 * Exposes KeyModule.provide as a Boolean factory. create returns one shared instance, and both get
 * and the static provide delegate to KeyModule.provide, so every call yields true.
 */
package br.com.norleno.appdofuturo.presentation.healthCare;

import dagger.internal.Factory;

public final class HealthCareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HealthCareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HealthCareViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the single instance until create first reads INSTANCE, and JVM
   * class initialization makes that setup thread-safe.
   */
  private static final class InstanceHolder {
    static final HealthCareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HealthCareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
