/*
 * Dagger factory for KeyModule's flag. get boxes the result of provide, which delegates to
 * KeyModule.provide and so is always true.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService;

import dagger.internal.Factory;

public final class MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MedicalRequestTypeServiceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: JVM class initialization builds INSTANCE once, on the first create call, so
   * every create returns the same object.
   */
  private static final class InstanceHolder {
    static final MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
