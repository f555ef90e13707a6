/*
 * Hands out the address list flag: create() returns one shared factory, and get() boxes the
 * boolean from provide(), which just returns KeyModule's constant.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

import dagger.internal.Factory;

public final class AddressListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddressListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddressListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Initialised on first access to InstanceHolder, not when this factory class loads.
     */
    static final AddressListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddressListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
