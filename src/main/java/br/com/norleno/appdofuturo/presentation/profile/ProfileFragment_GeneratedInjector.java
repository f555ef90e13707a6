package br.com.norleno.appdofuturo.presentation.profile;

/**
 * The injection component implements this to fill in ProfileFragment's injected fields.
 */
public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
