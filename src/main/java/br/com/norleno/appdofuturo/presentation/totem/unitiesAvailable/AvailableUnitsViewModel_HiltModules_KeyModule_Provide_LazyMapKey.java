/*
 * Holds the class name used as the lazy map key for the key entry, plus a field that keeps the
 * view model type referenced.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable;

public final class AvailableUnitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AvailableUnitsViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel";
}
