/*
 * Declares the method through which a LifeUpComposeFragment receives its injected dependencies.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

public interface LifeUpComposeFragment_GeneratedInjector {
  void injectLifeUpComposeFragment(LifeUpComposeFragment fragment);
}
