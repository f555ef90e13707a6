/*
 * Builds NotificationListViewModel instances from a RetrofitRepository and an AppAnalytics, each
 * drawn from its own provider. create captures both providers, get pulls one value from each, and
 * newInstance runs the constructor with them.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.viewmodel;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationListViewModel_Factory implements Factory<NotificationListViewModel> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private NotificationListViewModel_Factory(
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public NotificationListViewModel get() {
    // Providers are read on every call, repository first, and newInstance always constructs, so
    // each get returns a distinct view model.
    return newInstance(retrofitRepositoryProvider.get(), analyticsProvider.get());
  }

  public static NotificationListViewModel_Factory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new NotificationListViewModel_Factory(retrofitRepositoryProvider, analyticsProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static NotificationListViewModel newInstance(RetrofitRepository retrofitRepository,
      AppAnalytics analytics) {
    return new NotificationListViewModel(retrofitRepository, analytics);
  }
}
