/*
 * Fills two fields of a LoggedFeatureFragment from providers: injectMembers takes a SharedPref and
 * a LoginStorage from the providers stored at create time, then hands each to a static setter that
 * writes the field directly. The setters can also be called alone with values already in hand.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

import br.com.norleno.appdofuturo.utils.LoginStorage;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LoggedFeatureFragment_MembersInjector implements MembersInjector<LoggedFeatureFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<LoginStorage> loginDataStoreProvider;

  private LoggedFeatureFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<LoginStorage> loginDataStoreProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.loginDataStoreProvider = loginDataStoreProvider;
  }

  /**
   * Each call asks both providers again, SharedPref first, then LoginStorage. Whether a call
   * yields a fresh object or a shared one depends on the provider, not on this class.
   */
  @Override
  public void injectMembers(LoggedFeatureFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
    injectLoginDataStore(instance, loginDataStoreProvider.get());
  }

  public static MembersInjector<LoggedFeatureFragment> create(
      Provider<SharedPref> sharedPrefProvider, Provider<LoginStorage> loginDataStoreProvider) {
    return new LoggedFeatureFragment_MembersInjector(sharedPrefProvider, loginDataStoreProvider);
  }

  public static void injectSharedPref(LoggedFeatureFragment instance, SharedPref sharedPref) {
    // Assigns the field directly, so it must be visible inside this package. Nothing is checked,
    // so a null argument leaves the field null.
    instance.sharedPref = sharedPref;
  }

  public static void injectLoginDataStore(LoggedFeatureFragment instance,
      LoginStorage loginDataStore) {
    instance.loginDataStore = loginDataStore;
  }
}
