package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

/**
 * The injection component implements this to fill in MoreTypeMedicalCareFragment's injected fields.
 */
public interface MoreTypeMedicalCareFragment_GeneratedInjector {
  void injectMoreTypeMedicalCareFragment(MoreTypeMedicalCareFragment moreTypeMedicalCareFragment);
}
