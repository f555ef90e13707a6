package br.com.norleno.appdofuturo.presentation.healthCare;

/**
 * Holds the map key name in a non-final field, so it is not a compile-time
 * constant that javac could inline into other compilation units.
 */
public final class HealthCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HealthCareViewModel keepFieldType = null;

  /**
   * Must match HealthCareViewModel's fully qualified name, the same string the BindsModule key
   * uses.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel";
}
