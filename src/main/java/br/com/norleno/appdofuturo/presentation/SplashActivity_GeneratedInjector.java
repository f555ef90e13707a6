package br.com.norleno.appdofuturo.presentation;

/**
 * The injection component implements this to fill in SplashActivity's injected fields.
 */
public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
