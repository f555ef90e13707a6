/*
 * Exposes the KeyModule marker as a factory. get boxes the result of provide, which only delegates
 * to KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact;

import dagger.internal.Factory;

public final class ContactListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContactListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // create returns one shared, stateless instance, built lazily when the holder class first
    // loads.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ContactListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
