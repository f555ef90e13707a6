/*
 * Fills the sharedPref field of a CheckinCarouselFragment. create wraps a SharedPref provider in
 * an injector, and each injectMembers call asks that provider for one value and passes it to the
 * static injectSharedPref, which only assigns the field.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckinCarouselFragment_MembersInjector implements MembersInjector<CheckinCarouselFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private CheckinCarouselFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(CheckinCarouselFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<CheckinCarouselFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new CheckinCarouselFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(CheckinCarouselFragment instance, SharedPref sharedPref) {
    // Plain field assignment, so the fragment's sharedPref must be visible from this package and
    // must not be private.
    instance.sharedPref = sharedPref;
  }
}
