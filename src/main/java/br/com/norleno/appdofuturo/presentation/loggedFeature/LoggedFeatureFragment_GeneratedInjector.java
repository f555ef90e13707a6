package br.com.norleno.appdofuturo.presentation.loggedFeature;

/**
 * The injection component implements this to fill in LoggedFeatureFragment's injected fields.
 */
public interface LoggedFeatureFragment_GeneratedInjector {
  void injectLoggedFeatureFragment(LoggedFeatureFragment loggedFeatureFragment);
}
