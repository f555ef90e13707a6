package br.com.norleno.appdofuturo.presentation.profile.address;

/**
 * The injection component implements this to fill in AddressListFragment's injected fields.
 */
public interface AddressListFragment_GeneratedInjector {
  void injectAddressListFragment(AddressListFragment addressListFragment);
}
