/*
 * Builds HealthCareViewModel instances from a RetrofitRepository provider and an AppAnalytics
 * provider that create stores. Each get call pulls one value from each provider and passes both to
 * newInstance, which calls the constructor with the repository first and the analytics second.
 */
package br.com.norleno.appdofuturo.presentation.healthCare;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HealthCareViewModel_Factory implements Factory<HealthCareViewModel> {
  private final Provider<RetrofitRepository> repositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private HealthCareViewModel_Factory(Provider<RetrofitRepository> repositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public HealthCareViewModel get() {
    // The providers are queried on every get, not once when the factory is built, so each view
    // model receives whatever they return at that moment.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static HealthCareViewModel_Factory create(
      Provider<RetrofitRepository> repositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new HealthCareViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  /**
   * Being static, this lets a caller that already holds both dependencies build the view model
   * without a factory object.
   */
  public static HealthCareViewModel newInstance(RetrofitRepository repository,
      AppAnalytics analytics) {
    return new HealthCareViewModel(repository, analytics);
  }
}
