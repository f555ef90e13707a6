/*
 * Assigns a SharedPref to SplashActivity's sharedPref field. injectMembers reads one value from
 * the provider on each call and stores it through the static injectSharedPref, which can also be
 * called directly with a ready value.
 */
package br.com.norleno.appdofuturo.presentation;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SharedPref> sharedPrefProvider;

  private SplashActivity_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<SplashActivity> create(Provider<SharedPref> sharedPrefProvider) {
    return new SplashActivity_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(SplashActivity instance, SharedPref sharedPref) {
    // Overwrites any earlier value, so calling injectMembers twice leaves whatever the provider
    // gave the second time.
    instance.sharedPref = sharedPref;
  }
}
