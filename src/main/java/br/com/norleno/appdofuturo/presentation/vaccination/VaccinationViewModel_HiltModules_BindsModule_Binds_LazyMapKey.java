/*
 * Holds the lazy map key's class name for the binds entry and a field that keeps the view model
 * type referenced.
 */
package br.com.norleno.appdofuturo.presentation.vaccination;

public final class VaccinationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static VaccinationViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel";
}
