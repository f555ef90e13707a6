/*
 * Injects an AppAnalytics into an AllPointOfCareFragment by writing its analytics field directly.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AllPointOfCareFragment_MembersInjector implements MembersInjector<AllPointOfCareFragment> {
  private final Provider<AppAnalytics> analyticsProvider;

  private AllPointOfCareFragment_MembersInjector(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(AllPointOfCareFragment instance) {
    // Asks the provider for a value on every injection; whether fragments share one AppAnalytics
    // depends on that provider's scope.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<AllPointOfCareFragment> create(
      Provider<AppAnalytics> analyticsProvider) {
    return new AllPointOfCareFragment_MembersInjector(analyticsProvider);
  }

  /**
   * Static, so it can be called without an injector instance; it assigns the value as given, with
   * no null check.
   */
  public static void injectAnalytics(AllPointOfCareFragment instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }
}
