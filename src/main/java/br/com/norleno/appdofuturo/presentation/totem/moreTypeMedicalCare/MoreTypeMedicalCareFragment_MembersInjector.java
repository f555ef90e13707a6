/*
 * Sets the analytics field of a MoreTypeMedicalCareFragment from a Dagger provider stored at
 * creation. Each injectMembers call fetches a value from that provider afresh, so whether
 * fragments share one AppAnalytics depends on the provider's own scope.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoreTypeMedicalCareFragment_MembersInjector implements MembersInjector<MoreTypeMedicalCareFragment> {
  private final Provider<AppAnalytics> analyticsProvider;

  private MoreTypeMedicalCareFragment_MembersInjector(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(MoreTypeMedicalCareFragment instance) {
    // Routes through the static injectAnalytics, which also lets a caller already holding an
    // AppAnalytics set the field without any provider.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<MoreTypeMedicalCareFragment> create(Provider<AppAnalytics> analyticsProvider) {
    return new MoreTypeMedicalCareFragment_MembersInjector(analyticsProvider);
  }

  public static void injectAnalytics(MoreTypeMedicalCareFragment instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }
}
