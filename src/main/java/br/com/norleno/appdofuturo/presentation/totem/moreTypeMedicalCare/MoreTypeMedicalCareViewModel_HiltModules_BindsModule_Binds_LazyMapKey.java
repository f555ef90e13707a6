package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

/**
 * Holds the class name used as a lazy map key.
 */
public final class MoreTypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MoreTypeMedicalCareViewModel keepFieldType;

  /**
   * Must equal the fully qualified name of MoreTypeMedicalCareViewModel; moving or renaming the
   * class requires updating it.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel";
}
