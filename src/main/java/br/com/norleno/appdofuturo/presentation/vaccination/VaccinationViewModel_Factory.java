/*
 * Builds VaccinationViewModel instances from Firebase, Retrofit and analytics providers. create
 * keeps the three providers. Each get resolves them in constructor order and forwards the results
 * to newInstance, which calls the constructor. No instance is cached, so every get produces a new
 * view model.
 */
package br.com.norleno.appdofuturo.presentation.vaccination;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VaccinationViewModel_Factory implements Factory<VaccinationViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  /**
   * Typed to RetrofitRepository itself, so the graph must bind that exact type.
   */
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private VaccinationViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public VaccinationViewModel get() {
    return newInstance(firebaseRepositoryProvider.get(), retrofitRepositoryProvider.get(), analyticsProvider.get());
  }

  public static VaccinationViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new VaccinationViewModel_Factory(firebaseRepositoryProvider, retrofitRepositoryProvider, analyticsProvider);
  }

  /**
   * Static so callers holding all three dependencies can build the view model without providers.
   */
  public static VaccinationViewModel newInstance(FirebaseRepository firebaseRepository,
      RetrofitRepository retrofitRepository, AppAnalytics analytics) {
    return new VaccinationViewModel(firebaseRepository, retrofitRepository, analytics);
  }
}
