package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService;

public final class MedicalRequestTypeServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The key is kept as a string so the class need not be loaded to build the map. It must equal
   * the class's fully qualified name and change with any rename or move.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel";

  /**
   * Alias of MedicalRequestTypeServiceViewModel which can be used as a key with {@link
   *   dagger.multibindings.LazyClassKey}.
   */
  @SuppressWarnings("unused")
  static MedicalRequestTypeServiceViewModel keepFieldType;
}
