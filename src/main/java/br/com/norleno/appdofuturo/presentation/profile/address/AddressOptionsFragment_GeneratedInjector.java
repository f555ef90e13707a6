package br.com.norleno.appdofuturo.presentation.profile.address;

/**
 * The injection component implements this to fill in AddressOptionsFragment's injected fields.
 */
public interface AddressOptionsFragment_GeneratedInjector {
  void injectAddressOptionsFragment(AddressOptionsFragment addressOptionsFragment);
}
