package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

/**
 * Holds the class name used as a lazy map key.
 */
public final class MoreTypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MoreTypeMedicalCareViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified name, exactly as the Binds key does.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel";
}
