/*
 * Builds UnavailableSystemViewModel instances from Firebase, Retrofit and analytics providers.
 * create stores the three providers. get resolves them in constructor order and passes the results
 * to newInstance, which calls the constructor. Nothing is cached, so each get yields a separate
 * view model.
 */
package br.com.norleno.appdofuturo.presentation.unavailable;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UnavailableSystemViewModel_Factory implements Factory<UnavailableSystemViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  /**
   * Typed to RetrofitRepository itself, so the graph must contain a binding for that exact type.
   */
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private UnavailableSystemViewModel_Factory(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public UnavailableSystemViewModel get() {
    return newInstance(firebaseRepositoryProvider.get(), retrofitRepositoryProvider.get(), analyticsProvider.get());
  }

  public static UnavailableSystemViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new UnavailableSystemViewModel_Factory(firebaseRepositoryProvider, retrofitRepositoryProvider, analyticsProvider);
  }

  /**
   * Static entry point for building the view model when the dependencies are already in hand,
   * without going through providers.
   */
  public static UnavailableSystemViewModel newInstance(FirebaseRepository firebaseRepository,
      RetrofitRepository retrofitRepository, AppAnalytics analytics) {
    return new UnavailableSystemViewModel(firebaseRepository, retrofitRepository, analytics);
  }
}
