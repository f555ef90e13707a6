/*
 * Supplies the true flag from KeyModule: get() boxes the result of provide(), which delegates to
 * KeyModule.provide(), and create() hands out one shared instance.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

import dagger.internal.Factory;

public final class PointsOfCareSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PointsOfCareSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PointsOfCareSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, when InstanceHolder is first touched by create(), so every call returns the same
     * object.
     */
    static final PointsOfCareSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointsOfCareSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
