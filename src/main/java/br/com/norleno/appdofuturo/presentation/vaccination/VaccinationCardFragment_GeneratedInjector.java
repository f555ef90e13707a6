package br.com.norleno.appdofuturo.presentation.vaccination;

/**
 * The injection component implements this to fill in VaccinationCardFragment's injected fields.
 */
public interface VaccinationCardFragment_GeneratedInjector {
  void injectVaccinationCardFragment(VaccinationCardFragment vaccinationCardFragment);
}
