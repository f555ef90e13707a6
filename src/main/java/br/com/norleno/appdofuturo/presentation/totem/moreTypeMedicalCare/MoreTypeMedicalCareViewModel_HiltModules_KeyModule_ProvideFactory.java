/*
 * Exposes KeyModule.provide as a Dagger Factory<Boolean>. get boxes the primitive result, and
 * create hands out one shared instance.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoreTypeMedicalCareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoreTypeMedicalCareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoreTypeMedicalCareViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Holder idiom: the JVM creates INSTANCE only when create first touches InstanceHolder, and
     * class initialization makes that thread-safe.
     */
    static final MoreTypeMedicalCareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoreTypeMedicalCareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
