/*
 * Builds search ViewModels from a repository and an analytics object: create stores one provider
 * for each, get() pulls a value from both and passes them to newInstance, which calls the
 * ViewModel constructor.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PointsOfCareSearchViewModel_Factory implements Factory<PointsOfCareSearchViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private PointsOfCareSearchViewModel_Factory(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PointsOfCareSearchViewModel get() {
    // Repository is fetched before analytics; the order follows the constructor's parameter list,
    // so swapping parameters there means swapping them here too.
    return newInstance(firebaseRepositoryProvider.get(), analyticsProvider.get());
  }

  public static PointsOfCareSearchViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new PointsOfCareSearchViewModel_Factory(firebaseRepositoryProvider, analyticsProvider);
  }

  /**
   * Static so the ViewModel can be built from ready values without any providers.
   */
  public static PointsOfCareSearchViewModel newInstance(FirebaseRepository firebaseRepository,
      AppAnalytics analytics) {
    return new PointsOfCareSearchViewModel(firebaseRepository, analytics);
  }
}
