/*
 * Builds PointsOfCareViewModel instances for Dagger. create captures four providers, and each get
 * call asks every provider for a value and hands them to newInstance in constructor order.
 * newInstance is the single place the constructor is called, so its parameter order must match
 * PointsOfCareViewModel's constructor.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PointsOfCareViewModel_Factory implements Factory<PointsOfCareViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private PointsOfCareViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  // Each call builds a new view model. Whether its dependencies are shared between view models
  // depends on how the providers are scoped, not on this class.
  @Override
  public PointsOfCareViewModel get() {
    return newInstance(firebaseRepositoryProvider.get(), analyticsProvider.get(), sharedPrefProvider.get(), retrofitRepositoryProvider.get());
  }

  // Only stores the providers. No dependency is resolved until get is called.
  public static PointsOfCareViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    return new PointsOfCareViewModel_Factory(firebaseRepositoryProvider, analyticsProvider, sharedPrefProvider, retrofitRepositoryProvider);
  }

  // Static so that other Dagger code can construct the view model from values it already holds,
  // without going through the providers.
  public static PointsOfCareViewModel newInstance(FirebaseRepository firebaseRepository,
      AppAnalytics analytics, SharedPref sharedPref, RetrofitRepository retrofitRepository) {
    return new PointsOfCareViewModel(firebaseRepository, analytics, sharedPref, retrofitRepository);
  }
}
