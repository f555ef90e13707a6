/*
 * Stores MedicalRequestConfirmationViewModel's fully qualified class name as KeyModule's lazy map
 * key, with a static field typed to that class so the class is referenced.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

public final class MedicalRequestConfirmationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel";

  static MedicalRequestConfirmationViewModel keepFieldType;
}
