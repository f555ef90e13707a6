/*
 * Wraps KeyModule.provide in a Factory of Boolean: create returns one shared instance, get
 * delegates to provide, and provide returns true.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail;

import dagger.internal.Factory;

public final class PointOfCareDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PointOfCareDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PointOfCareDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class lets the JVM create INSTANCE lazily, once, on the first use of create.
   */
  private static final class InstanceHolder {
    static final PointOfCareDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointOfCareDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
