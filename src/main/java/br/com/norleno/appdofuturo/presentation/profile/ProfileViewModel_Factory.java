/*
 * Creates profile ViewModels from four dependencies: analytics, the Retrofit repository, the
 * Firebase repository and shared preferences. create stores a provider for each, get() reads all
 * four and forwards them to newInstance, which calls the constructor with them in that same order.
 */
package br.com.norleno.appdofuturo.presentation.profile;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * The four provider fields are fixed at construction and never reassigned.
   */
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private ProfileViewModel_Factory(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.analyticsProvider = analyticsProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each get() call asks every provider again, so two ViewModels share a dependency only if its
    // provider returns the same object each time.
    return newInstance(analyticsProvider.get(), retrofitRepositoryProvider.get(), firebaseRepositoryProvider.get(), sharedPrefProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new ProfileViewModel_Factory(analyticsProvider, retrofitRepositoryProvider, firebaseRepositoryProvider, sharedPrefProvider);
  }

  /**
   * Parameter order mirrors the ProfileViewModel constructor; adding a dependency means a new
   * field, a new create parameter and a new argument here.
   */
  public static ProfileViewModel newInstance(AppAnalytics analytics,
      RetrofitRepository retrofitRepository, FirebaseRepository firebaseRepository,
      SharedPref sharedPref) {
    return new ProfileViewModel(analytics, retrofitRepository, firebaseRepository, sharedPref);
  }
}
