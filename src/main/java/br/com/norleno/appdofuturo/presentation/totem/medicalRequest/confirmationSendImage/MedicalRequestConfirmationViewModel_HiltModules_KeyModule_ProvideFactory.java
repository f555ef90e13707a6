/*
 * Provides the KeyModule marker for MedicalRequestConfirmationViewModel to Dagger. The create
 * method returns one shared, lazily built instance. The get method boxes the static provide
 * result, which delegates to KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

import dagger.internal.Factory;

public final class MedicalRequestConfirmationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MedicalRequestConfirmationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MedicalRequestConfirmationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises INSTANCE only on first access to this holder, exactly once and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final MedicalRequestConfirmationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MedicalRequestConfirmationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
