/*
 * Builds LoggedFeatureViewModel instances from three dependencies. create stores providers for a
 * FirebaseRepository, a RetrofitRepository and an AppAnalytics. Each get pulls one value from
 * every provider and passes them, in that order, to newInstance, which calls the constructor.
 * newInstance can also be called directly when the three values are already at hand.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoggedFeatureViewModel_Factory implements Factory<LoggedFeatureViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private LoggedFeatureViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Nothing is cached here, so two calls give two separate view models, each built from fresh
   * provider calls.
   */
  @Override
  public LoggedFeatureViewModel get() {
    return newInstance(firebaseRepositoryProvider.get(), retrofitRepositoryProvider.get(), analyticsProvider.get());
  }

  public static LoggedFeatureViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new LoggedFeatureViewModel_Factory(firebaseRepositoryProvider, retrofitRepositoryProvider, analyticsProvider);
  }

  /**
   * The arguments go to the constructor in the same order, so they must match its parameter order.
   */
  public static LoggedFeatureViewModel newInstance(FirebaseRepository firebaseRepository,
      RetrofitRepository retrofitRepository, AppAnalytics analytics) {
    return new LoggedFeatureViewModel(firebaseRepository, retrofitRepository, analytics);
  }
}
