package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare;

/**
 * The injection component implements this to fill in TypeMedicalCareFragment's injected fields.
 */
public interface TypeMedicalCareFragment_GeneratedInjector {
  void injectTypeMedicalCareFragment(TypeMedicalCareFragment typeMedicalCareFragment);
}
