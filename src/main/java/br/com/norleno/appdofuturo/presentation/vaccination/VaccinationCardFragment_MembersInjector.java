/*
 * Fills the sharedPref field of a VaccinationCardFragment that already exists. create wraps a
 * provider, and injectMembers resolves it and passes the value to injectSharedPref.
 */
package br.com.norleno.appdofuturo.presentation.vaccination;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class VaccinationCardFragment_MembersInjector implements MembersInjector<VaccinationCardFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private VaccinationCardFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(VaccinationCardFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<VaccinationCardFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new VaccinationCardFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(VaccinationCardFragment instance, SharedPref sharedPref) {
    // A plain field assignment, so sharedPref must stay visible from this package.
    instance.sharedPref = sharedPref;
  }
}
