/*
 * Writes a SharedPref, taken from the injected provider, into the sharedPref field of an existing
 * NotificationListFragment; create stores the provider and injectMembers passes its value to
 * injectSharedPref, which does the field write.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.ui;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NotificationListFragment_MembersInjector implements MembersInjector<NotificationListFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private NotificationListFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(NotificationListFragment instance) {
    // The provider is queried on each call; this class keeps no SharedPref instance of its own.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<NotificationListFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new NotificationListFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(NotificationListFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
