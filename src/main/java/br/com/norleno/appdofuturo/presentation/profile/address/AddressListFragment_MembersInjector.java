/*
 * Gives an address list fragment its shared preferences: the injector keeps one provider, and each
 * injectMembers call fetches a value and stores it in the fragment through injectSharedPref.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AddressListFragment_MembersInjector implements MembersInjector<AddressListFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private AddressListFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(AddressListFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<AddressListFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new AddressListFragment_MembersInjector(sharedPrefProvider);
  }

  /**
   * Public and static so a caller holding a SharedPref can set the field without a provider.
   */
  public static void injectSharedPref(AddressListFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
