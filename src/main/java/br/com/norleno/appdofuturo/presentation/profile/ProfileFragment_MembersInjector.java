/*
 * Sets the profile fragment's shared-preferences field: injectMembers takes one value from the
 * stored provider per call and passes it to injectSharedPref, which assigns the field directly.
 */
package br.com.norleno.appdofuturo.presentation.profile;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private ProfileFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ProfileFragment> create(Provider<SharedPref> sharedPrefProvider) {
    return new ProfileFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(ProfileFragment instance, SharedPref sharedPref) {
    // Plain field assignment, so the fragment's field cannot be private, and any value already
    // there is overwritten.
    instance.sharedPref = sharedPref;
  }
}
