package br.com.norleno.appdofuturo.presentation.healthCare;

/**
 * Holds the map key name in a non-final field, so it is not a compile-time
 * constant that javac could inline into other compilation units.
 */
public final class HealthCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HealthCareViewModel keepFieldType = null;

  /**
   * Must equal HealthCareViewModel's fully qualified name. Moving or renaming the class requires
   * updating this string.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel";
}
