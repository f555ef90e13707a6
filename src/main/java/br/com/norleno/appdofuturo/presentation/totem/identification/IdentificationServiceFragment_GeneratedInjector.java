package br.com.norleno.appdofuturo.presentation.totem.identification;

/**
 * The injection component implements this to fill in IdentificationServiceFragment's injected fields.
 */
public interface IdentificationServiceFragment_GeneratedInjector {
  void injectIdentificationServiceFragment(IdentificationServiceFragment identificationServiceFragment);
}
