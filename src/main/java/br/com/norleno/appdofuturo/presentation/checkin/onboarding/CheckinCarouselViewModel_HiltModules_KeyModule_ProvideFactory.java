/*
 * Supplies the KeyModule map value through one shared factory. create always hands back the same
 * INSTANCE, and get() boxes the result of KeyModule.provide, which always returns true.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckinCarouselViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CheckinCarouselViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CheckinCarouselViewModel_HiltModules.KeyModule.provide();
  }

  // This holder class delays building INSTANCE until create first reads it.
  private static final class InstanceHolder {
    static final CheckinCarouselViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CheckinCarouselViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
