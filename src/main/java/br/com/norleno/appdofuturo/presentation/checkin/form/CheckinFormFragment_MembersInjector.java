/*
 * Fills the sharedPref field of a CheckinFormFragment. create wraps a SharedPref provider in an
 * injector, and each injectMembers call pulls one value from that provider and passes it to the
 * static injectSharedPref, which only assigns the field.
 */
package br.com.norleno.appdofuturo.presentation.checkin.form;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckinFormFragment_MembersInjector implements MembersInjector<CheckinFormFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private CheckinFormFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(CheckinFormFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<CheckinFormFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new CheckinFormFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(CheckinFormFragment instance, SharedPref sharedPref) {
    // This writes the field directly, so sharedPref on the fragment must be reachable from this
    // package and must not be private.
    instance.sharedPref = sharedPref;
  }
}
