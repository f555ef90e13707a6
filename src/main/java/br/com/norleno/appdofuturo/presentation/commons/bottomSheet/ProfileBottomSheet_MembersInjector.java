/*
 * Sets the shared-preferences and login-storage dependencies on a ProfileBottomSheet that already
 * exists. create keeps one provider for each. Every injectMembers call takes a current value from
 * each provider and assigns it to the matching field, shared preferences first.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet;

import br.com.norleno.appdofuturo.utils.LoginStorage;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ProfileBottomSheet_MembersInjector implements MembersInjector<ProfileBottomSheet> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<LoginStorage> loginDataStoreProvider;

  private ProfileBottomSheet_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<LoginStorage> loginDataStoreProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.loginDataStoreProvider = loginDataStoreProvider;
  }

  @Override
  public void injectMembers(ProfileBottomSheet instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
    // The LoginStorage value lands in the field named loginDataStore, so the field name does not
    // match its type.
    injectLoginDataStore(instance, loginDataStoreProvider.get());
  }

  public static MembersInjector<ProfileBottomSheet> create(Provider<SharedPref> sharedPrefProvider,
      Provider<LoginStorage> loginDataStoreProvider) {
    return new ProfileBottomSheet_MembersInjector(sharedPrefProvider, loginDataStoreProvider);
  }

  public static void injectSharedPref(ProfileBottomSheet instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  /**
   * Static and without checks: a null loginDataStore is stored as given, and the field must be
   * non-private for this assignment to compile.
   */
  public static void injectLoginDataStore(ProfileBottomSheet instance,
      LoginStorage loginDataStore) {
    instance.loginDataStore = loginDataStore;
  }
}
