/*
 * Class-name string for the KeyModule map key, and keepFieldType keeps a field typed to the view
 * model class.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

public final class CheckinCarouselViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel";

  static CheckinCarouselViewModel keepFieldType;
}
