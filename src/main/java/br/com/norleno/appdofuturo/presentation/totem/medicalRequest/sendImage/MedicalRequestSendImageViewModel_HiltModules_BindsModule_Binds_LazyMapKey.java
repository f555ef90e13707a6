package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

public final class MedicalRequestSendImageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The key is kept as a string so the class need not be loaded to build the map. It must equal
   * the fully qualified class name after any rename.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel";

  /**
   * Alias of MedicalRequestSendImageViewModel which can be used as a key with {@link
   *   dagger.multibindings.LazyClassKey}.
   */
  @SuppressWarnings("unused")
  static MedicalRequestSendImageViewModel keepFieldType;
}
