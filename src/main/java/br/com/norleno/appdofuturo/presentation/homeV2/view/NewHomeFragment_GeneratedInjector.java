package br.com.norleno.appdofuturo.presentation.homeV2.view;

/**
 * The injection component implements this to fill in NewHomeFragment's injected fields.
 */
public interface NewHomeFragment_GeneratedInjector {
  void injectNewHomeFragment(NewHomeFragment newHomeFragment);
}
