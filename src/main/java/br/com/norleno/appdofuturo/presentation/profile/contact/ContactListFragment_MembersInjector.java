/*
 * Fills the SharedPref field of a ContactListFragment. create wraps a provider, and each
 * injectMembers call pulls one instance from it and hands that instance to the static
 * injectSharedPref, which assigns the field directly.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ContactListFragment_MembersInjector implements MembersInjector<ContactListFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private ContactListFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ContactListFragment instance) {
    // The provider is queried on every call, so whether fragments share one SharedPref depends on
    // how that binding is scoped.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ContactListFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new ContactListFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(ContactListFragment instance, SharedPref sharedPref) {
    // Direct assignment only compiles because the fragment's field is reachable from this package.
    instance.sharedPref = sharedPref;
  }
}
