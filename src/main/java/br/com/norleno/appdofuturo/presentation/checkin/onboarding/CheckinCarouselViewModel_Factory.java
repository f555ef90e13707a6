/*
 * Builds CheckinCarouselViewModel instances from two providers. create stores an AppAnalytics
 * provider and a FirebaseRepository provider. Each get() reads both once, analytics first, and
 * passes them to newInstance, so every call constructs a new view model.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckinCarouselViewModel_Factory implements Factory<CheckinCarouselViewModel> {
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private CheckinCarouselViewModel_Factory(Provider<AppAnalytics> analyticsProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public CheckinCarouselViewModel get() {
    // The argument order must match the view model constructor: analytics first, then the
    // repository. Swapping the two providers would not compile, because their types differ.
    return newInstance(analyticsProvider.get(), firebaseRepositoryProvider.get());
  }

  public static CheckinCarouselViewModel_Factory create(
      Provider<AppAnalytics> analyticsProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new CheckinCarouselViewModel_Factory(analyticsProvider, firebaseRepositoryProvider);
  }

  // Builds the view model from values the caller already holds, bypassing both providers.
  public static CheckinCarouselViewModel newInstance(AppAnalytics analytics,
      FirebaseRepository firebaseRepository) {
    return new CheckinCarouselViewModel(analytics, firebaseRepository);
  }
}
