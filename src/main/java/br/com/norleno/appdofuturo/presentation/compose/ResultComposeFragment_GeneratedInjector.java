package br.com.norleno.appdofuturo.presentation.compose;

/**
 * The injection component implements this to fill in ResultComposeFragment's injected fields.
 */
public interface ResultComposeFragment_GeneratedInjector {
  void injectResultComposeFragment(ResultComposeFragment resultComposeFragment);
}
