/*
 * Sets the sharedPref field on an AssessmentFragment. injectMembers pulls a SharedPref from the
 * provider and passes it to injectSharedPref, which writes the field directly.
 */
package br.com.norleno.appdofuturo.presentation.assessment;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssessmentFragment_MembersInjector implements MembersInjector<AssessmentFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private AssessmentFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(AssessmentFragment instance) {
    // The provider is asked on every call, so whether fragments share one SharedPref depends on
    // how that provider was bound.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<AssessmentFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new AssessmentFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(AssessmentFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
