/*
 * Stores IdentificationServiceViewModel's fully qualified class name as KeyModule's lazy map key,
 * with a static field typed to that class.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification;

public final class IdentificationServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel";

  static IdentificationServiceViewModel keepFieldType;
}
