/*
 * Gives KeyModule's lazy map key as LoggedFeatureViewModel's full class name, with a field of that
 * type.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

public final class LoggedFeatureViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoggedFeatureViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel";
}
