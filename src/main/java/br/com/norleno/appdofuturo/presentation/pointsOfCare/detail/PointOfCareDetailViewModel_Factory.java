/*
 * Builds PointOfCareDetailViewModel instances whose only dependency is an AppAnalytics: create
 * stores the provider, get reads it and newInstance calls the constructor.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PointOfCareDetailViewModel_Factory implements Factory<PointOfCareDetailViewModel> {
  private final Provider<AppAnalytics> analyticsProvider;

  private PointOfCareDetailViewModel_Factory(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PointOfCareDetailViewModel get() {
    // The provider is read and a new view model constructed on every get; nothing is cached.
    return newInstance(analyticsProvider.get());
  }

  public static PointOfCareDetailViewModel_Factory create(
      Provider<AppAnalytics> analyticsProvider) {
    return new PointOfCareDetailViewModel_Factory(analyticsProvider);
  }

  public static PointOfCareDetailViewModel newInstance(AppAnalytics analytics) {
    return new PointOfCareDetailViewModel(analytics);
  }
}
