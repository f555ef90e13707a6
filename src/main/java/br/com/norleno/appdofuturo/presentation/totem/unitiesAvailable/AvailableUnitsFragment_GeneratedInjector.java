package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable;

/**
 * The injection component implements this to fill in AvailableUnitsFragment's injected fields.
 */
public interface AvailableUnitsFragment_GeneratedInjector {
  void injectAvailableUnitsFragment(AvailableUnitsFragment availableUnitsFragment);
}
