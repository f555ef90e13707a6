/*
 * Sets the shared-preferences and analytics dependencies on a NotificationPermissionFragment that
 * already exists. create keeps both providers. Each injectMembers call pulls a value from each
 * provider and assigns it directly, shared preferences first and then analytics.
 */
package br.com.norleno.appdofuturo.presentation.commons.permissions;

import br.com.norleno.appdofuturo.data.analytics.Analytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NotificationPermissionFragment_MembersInjector implements MembersInjector<NotificationPermissionFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<Analytics> analyticsProvider;

  private NotificationPermissionFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<Analytics> analyticsProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(NotificationPermissionFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
    // The analytics dependency here is typed Analytics, not the AppAnalytics used by the exam
    // bottom sheet, so the two screens take different bindings.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<NotificationPermissionFragment> create(
      Provider<SharedPref> sharedPrefProvider, Provider<Analytics> analyticsProvider) {
    return new NotificationPermissionFragment_MembersInjector(sharedPrefProvider, analyticsProvider);
  }

  public static void injectSharedPref(NotificationPermissionFragment instance,
      SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  /**
   * Static and callable without an injector; it overwrites any value already in the fragment's
   * analytics field.
   */
  public static void injectAnalytics(NotificationPermissionFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
