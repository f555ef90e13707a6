/*
 * Constructs address list ViewModels from analytics, the Retrofit repository and shared
 * preferences. create captures one provider for each, get() resolves them in that order and
 * newInstance passes the three values to the constructor.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddressListViewModel_Factory implements Factory<AddressListViewModel> {
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private AddressListViewModel_Factory(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.analyticsProvider = analyticsProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public AddressListViewModel get() {
    // Resolving happens on every get(), not at create time, so a provider that fails only does so
    // when a ViewModel is requested.
    return newInstance(analyticsProvider.get(), retrofitRepositoryProvider.get(), sharedPrefProvider.get());
  }

  public static AddressListViewModel_Factory create(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new AddressListViewModel_Factory(analyticsProvider, retrofitRepositoryProvider, sharedPrefProvider);
  }

  /**
   * Unlike the profile factory there is no Firebase repository here; the parameter list must track
   * the AddressListViewModel constructor exactly.
   */
  public static AddressListViewModel newInstance(AppAnalytics analytics,
      RetrofitRepository retrofitRepository, SharedPref sharedPref) {
    return new AddressListViewModel(analytics, retrofitRepository, sharedPref);
  }
}
