/*
 * Injects shared preferences into the address options fragment: injectMembers asks the stored
 * provider for a value on each call and assigns it via injectSharedPref.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AddressOptionsFragment_MembersInjector implements MembersInjector<AddressOptionsFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private AddressOptionsFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(AddressOptionsFragment instance) {
    // Any earlier value in the fragment's field is replaced, since the assignment in
    // injectSharedPref is unconditional.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<AddressOptionsFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new AddressOptionsFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(AddressOptionsFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
