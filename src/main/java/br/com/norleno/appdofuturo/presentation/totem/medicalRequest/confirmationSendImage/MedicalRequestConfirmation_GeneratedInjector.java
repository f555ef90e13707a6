package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

/**
 * The injection component implements this to fill in MedicalRequestConfirmation's injected fields.
 */
public interface MedicalRequestConfirmation_GeneratedInjector {
  void injectMedicalRequestConfirmation(MedicalRequestConfirmation medicalRequestConfirmation);
}
