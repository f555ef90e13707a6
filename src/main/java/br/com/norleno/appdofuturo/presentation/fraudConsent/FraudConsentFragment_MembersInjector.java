/*
 * Sets the sharedPref field of a FraudConsentFragment from a SharedPref provider. create wraps the
 * provider, and injectMembers fetches a value on each call and hands it to the static
 * injectSharedPref, which can also be called directly with a ready value.
 */
package br.com.norleno.appdofuturo.presentation.fraudConsent;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FraudConsentFragment_MembersInjector implements MembersInjector<FraudConsentFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private FraudConsentFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(FraudConsentFragment instance) {
    // The provider is asked again for every fragment injected, so whether fragments share one
    // SharedPref depends on how that provider is scoped.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<FraudConsentFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new FraudConsentFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(FraudConsentFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
