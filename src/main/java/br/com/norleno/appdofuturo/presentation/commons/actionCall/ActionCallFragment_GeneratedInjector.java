package br.com.norleno.appdofuturo.presentation.commons.actionCall;

/**
 * The injection component implements this to fill in ActionCallFragment's injected fields.
 */
public interface ActionCallFragment_GeneratedInjector {
  void injectActionCallFragment(ActionCallFragment actionCallFragment);
}
