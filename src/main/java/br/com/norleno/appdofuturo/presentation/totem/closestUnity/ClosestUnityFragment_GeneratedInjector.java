package br.com.norleno.appdofuturo.presentation.totem.closestUnity;

/**
 * The injection component implements this to fill in ClosestUnityFragment's injected fields.
 */
public interface ClosestUnityFragment_GeneratedInjector {
  void injectClosestUnityFragment(ClosestUnityFragment closestUnityFragment);
}
