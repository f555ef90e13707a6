package br.com.norleno.appdofuturo.presentation.unavailable;

/**
 * The injection component implements this to fill in UnavailableSystemActivity's injected fields.
 */
public interface UnavailableSystemActivity_GeneratedInjector {
  void injectUnavailableSystemActivity(UnavailableSystemActivity unavailableSystemActivity);
}
