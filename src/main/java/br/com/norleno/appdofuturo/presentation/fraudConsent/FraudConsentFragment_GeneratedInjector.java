package br.com.norleno.appdofuturo.presentation.fraudConsent;

/**
 * The injection component implements this to fill in FraudConsentFragment's injected fields.
 */
public interface FraudConsentFragment_GeneratedInjector {
  void injectFraudConsentFragment(FraudConsentFragment fraudConsentFragment);
}
