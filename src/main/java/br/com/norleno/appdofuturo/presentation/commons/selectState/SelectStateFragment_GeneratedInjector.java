package br.com.norleno.appdofuturo.presentation.commons.selectState;

/**
 * The injection component implements this to fill in SelectStateFragment's injected fields.
 */
public interface SelectStateFragment_GeneratedInjector {
  void injectSelectStateFragment(SelectStateFragment selectStateFragment);
}
