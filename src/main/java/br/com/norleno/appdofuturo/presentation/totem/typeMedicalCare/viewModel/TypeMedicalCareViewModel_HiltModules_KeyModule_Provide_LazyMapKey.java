package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel;

/**
 * Holds the class name used as a lazy map key.
 */
public final class TypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TypeMedicalCareViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified name, exactly as the Binds key does.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel";
}
