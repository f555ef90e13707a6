package br.com.norleno.appdofuturo.presentation.examManual.detail;

/**
 * The injection component implements this to fill in AllPointOfCareFragment's injected fields.
 */
public interface AllPointOfCareFragment_GeneratedInjector {
  void injectAllPointOfCareFragment(AllPointOfCareFragment allPointOfCareFragment);
}
