/*
 * Fills the SharedPref field of a MedicalCareFragment. create wraps a provider, and each
 * injectMembers call pulls one instance from it and passes that instance to the static
 * injectSharedPref for direct field assignment.
 */
package br.com.norleno.appdofuturo.presentation.profile.medicalCare;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MedicalCareFragment_MembersInjector implements MembersInjector<MedicalCareFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private MedicalCareFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(MedicalCareFragment instance) {
    // The provider is queried on every call, so whether fragments share one SharedPref follows
    // that binding's scope.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<MedicalCareFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new MedicalCareFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(MedicalCareFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
