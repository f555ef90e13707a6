package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel;

/**
 * Holds the class name used as a lazy map key.
 */
public final class TypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TypeMedicalCareViewModel keepFieldType;

  /**
   * Must equal the fully qualified name of TypeMedicalCareViewModel, including the viewModel
   * package; moving the class requires updating it.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel";
}
