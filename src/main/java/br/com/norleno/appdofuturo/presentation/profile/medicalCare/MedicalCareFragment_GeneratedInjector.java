package br.com.norleno.appdofuturo.presentation.profile.medicalCare;

/**
 * The injection component implements this to fill in MedicalCareFragment's injected fields.
 */
public interface MedicalCareFragment_GeneratedInjector {
  void injectMedicalCareFragment(MedicalCareFragment medicalCareFragment);
}
