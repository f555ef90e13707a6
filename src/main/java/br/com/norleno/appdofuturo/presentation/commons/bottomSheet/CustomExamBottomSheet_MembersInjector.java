/*
 * Sets the shared-preferences and analytics dependencies on a CustomExamBottomSheet that already
 * exists. create stores two providers once. Each injectMembers call then asks both providers for a
 * value at that moment and writes the values straight into the sheet's fields, shared preferences
 * first and analytics second.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CustomExamBottomSheet_MembersInjector implements MembersInjector<CustomExamBottomSheet> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private CustomExamBottomSheet_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(CustomExamBottomSheet instance) {
    // Values come from the providers on every injectMembers call and are not cached here, so the
    // provider's own scope decides whether two sheets receive the same object.
    injectSharedPref(instance, sharedPrefProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<CustomExamBottomSheet> create(
      Provider<SharedPref> sharedPrefProvider, Provider<AppAnalytics> analyticsProvider) {
    return new CustomExamBottomSheet_MembersInjector(sharedPrefProvider, analyticsProvider);
  }

  /**
   * Static, so the field can be set without building an injector; the direct write needs the
   * sharedPref field to be non-private.
   */
  public static void injectSharedPref(CustomExamBottomSheet instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectAnalytics(CustomExamBottomSheet instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }
}
