package br.com.norleno.appdofuturo.presentation.healthCare;

/**
 * The injection component implements this to fill in HealthCareFragment's injected fields.
 */
public interface HealthCareFragment_GeneratedInjector {
  void injectHealthCareFragment(HealthCareFragment healthCareFragment);
}
