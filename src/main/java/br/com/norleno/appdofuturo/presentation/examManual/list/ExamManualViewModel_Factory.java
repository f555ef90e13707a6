/*
 * Creates ExamManualViewModel instances from three providers: a RetrofitRepository, an
 * AppAnalytics and a SharedPref. create only stores the providers. get resolves them and passes
 * the values to newInstance, and newInstance is the one place here that calls the view-model
 * constructor.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExamManualViewModel_Factory implements Factory<ExamManualViewModel> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private ExamManualViewModel_Factory(Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public ExamManualViewModel get() {
    // The providers are resolved here and not in the constructor. Every get call therefore builds
    // a new view model and fetches each dependency again, in the order repository, analytics,
    // preferences.
    return newInstance(retrofitRepositoryProvider.get(), analyticsProvider.get(), sharedPrefProvider.get());
  }

  public static ExamManualViewModel_Factory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider) {
    return new ExamManualViewModel_Factory(retrofitRepositoryProvider, analyticsProvider, sharedPrefProvider);
  }

  /**
   * This method is static so code that already holds the three dependencies can build a view model
   * without a factory. The argument order must match the ExamManualViewModel constructor.
   */
  public static ExamManualViewModel newInstance(RetrofitRepository retrofitRepository,
      AppAnalytics analytics, SharedPref sharedPref) {
    return new ExamManualViewModel(retrofitRepository, analytics, sharedPref);
  }
}
