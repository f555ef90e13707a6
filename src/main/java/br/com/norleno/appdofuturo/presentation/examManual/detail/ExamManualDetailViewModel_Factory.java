/*
 * Builds ExamManualDetailViewModel for Dagger from three providers captured by create: a
 * FirebaseRepository, a RetrofitRepository and an AppAnalytics. Each get call pulls one value from
 * every provider, in that order, and passes them to newInstance, which calls the view model
 * constructor with them positionally. No shared factory is kept, so each create call returns a new
 * factory.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExamManualDetailViewModel_Factory implements Factory<ExamManualDetailViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private ExamManualDetailViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ExamManualDetailViewModel get() {
    // Builds a fresh view model on every call; whether the dependencies it receives are new or
    // shared depends on each provider's own scope.
    return newInstance(firebaseRepositoryProvider.get(), retrofitRepositoryProvider.get(), analyticsProvider.get());
  }

  public static ExamManualDetailViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new ExamManualDetailViewModel_Factory(firebaseRepositoryProvider, retrofitRepositoryProvider, analyticsProvider);
  }

  /**
   * The parameters follow the constructor's order. Because the three types differ, a mismatch
   * fails to compile instead of silently swapping values.
   */
  public static ExamManualDetailViewModel newInstance(FirebaseRepository firebaseRepository,
      RetrofitRepository retrofitRepository, AppAnalytics analytics) {
    return new ExamManualDetailViewModel(firebaseRepository, retrofitRepository, analytics);
  }
}
