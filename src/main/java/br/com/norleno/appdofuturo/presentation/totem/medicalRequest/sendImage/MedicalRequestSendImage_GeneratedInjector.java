package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

/**
 * The injection component implements this to fill in MedicalRequestSendImage's injected fields.
 */
public interface MedicalRequestSendImage_GeneratedInjector {
  void injectMedicalRequestSendImage(MedicalRequestSendImage medicalRequestSendImage);
}
