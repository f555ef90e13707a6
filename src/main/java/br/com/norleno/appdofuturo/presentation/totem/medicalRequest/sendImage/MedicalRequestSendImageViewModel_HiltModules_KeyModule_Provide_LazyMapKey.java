package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

public final class MedicalRequestSendImageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay identical to the string in the BindsModule key class, or the two entries for this
   * view model won't line up.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel";

  /**
   * Alias of MedicalRequestSendImageViewModel which can be used as a key with {@link
   *   dagger.multibindings.LazyClassKey}.
   */
  @SuppressWarnings("unused")
  static MedicalRequestSendImageViewModel keepFieldType;
}
