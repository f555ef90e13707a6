package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService;

public final class MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay identical to the string in the BindsModule key class, or the two map entries for
   * this view model won't line up.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel";

  /**
   * Alias of MedicalRequestTypeServiceViewModel which can be used as a key with {@link
   *   dagger.multibindings.LazyClassKey}.
   */
  @SuppressWarnings("unused")
  static MedicalRequestTypeServiceViewModel keepFieldType;
}
