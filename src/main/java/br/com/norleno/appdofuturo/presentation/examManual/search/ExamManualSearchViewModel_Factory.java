/*
 * Builds ExamManualSearchViewModel instances from a RetrofitRepository, a FirebaseRepository and
 * an AppAnalytics provider. create just wraps the providers. get resolves all three and forwards
 * the values to newInstance, and newInstance is the only constructor call here.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExamManualSearchViewModel_Factory implements Factory<ExamManualSearchViewModel> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private ExamManualSearchViewModel_Factory(
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ExamManualSearchViewModel get() {
    // The providers are resolved on each call, not when the factory is created. Each get call
    // therefore returns a new view model, with dependencies fetched in the order Retrofit
    // repository, Firebase repository, analytics.
    return newInstance(retrofitRepositoryProvider.get(), firebaseRepositoryProvider.get(), analyticsProvider.get());
  }

  public static ExamManualSearchViewModel_Factory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new ExamManualSearchViewModel_Factory(retrofitRepositoryProvider, firebaseRepositoryProvider, analyticsProvider);
  }

  /**
   * This method is static so a caller holding all three dependencies can build the view model
   * directly. The parameter order must follow the ExamManualSearchViewModel constructor.
   */
  public static ExamManualSearchViewModel newInstance(RetrofitRepository retrofitRepository,
      FirebaseRepository firebaseRepository, AppAnalytics analytics) {
    return new ExamManualSearchViewModel(retrofitRepository, firebaseRepository, analytics);
  }
}
