package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService;

/**
 * The injection component implements this to fill in MedicalRequestTypeService's injected fields.
 */
public interface MedicalRequestTypeService_GeneratedInjector {
  void injectMedicalRequestTypeService(MedicalRequestTypeService medicalRequestTypeService);
}
