/*
 * Fills the sharedPref field of a HealthCareFragment from a SharedPref provider. injectMembers
 * asks the provider for a value on each call and passes it to the static injectSharedPref, which
 * only assigns the field.
 */
package br.com.norleno.appdofuturo.presentation.healthCare;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HealthCareFragment_MembersInjector implements MembersInjector<HealthCareFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private HealthCareFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(HealthCareFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<HealthCareFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new HealthCareFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(HealthCareFragment instance, SharedPref sharedPref) {
    // The field is written directly, so it must stay visible to this package and cannot be
    // private.
    instance.sharedPref = sharedPref;
  }
}
