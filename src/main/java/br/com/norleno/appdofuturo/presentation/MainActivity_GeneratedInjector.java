package br.com.norleno.appdofuturo.presentation;

/**
 * The injection component implements this to fill in MainActivity's injected fields.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
