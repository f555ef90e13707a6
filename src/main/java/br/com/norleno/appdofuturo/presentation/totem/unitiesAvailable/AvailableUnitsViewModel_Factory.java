/*
 * Builds AvailableUnitsViewModel instances for Dagger. The static create method stores four
 * providers. Each get call pulls one value from every provider, in constructor order, and hands
 * them to newInstance, which calls the constructor. Nothing is cached here, so whether repeated
 * calls share a repository, delegation, preferences or analytics object depends on how the
 * supplied providers are scoped.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable;

import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AvailableUnitsViewModel_Factory implements Factory<AvailableUnitsViewModel> {
  private final Provider<IRetrofitRepository> retrofitRepositoryProvider;

  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private AvailableUnitsViewModel_Factory(
      Provider<IRetrofitRepository> retrofitRepositoryProvider,
      Provider<ITotemDelegation> delegationProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.delegationProvider = delegationProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AvailableUnitsViewModel get() {
    // Every call resolves all four providers afresh and returns a brand-new view model.
    return newInstance(retrofitRepositoryProvider.get(), delegationProvider.get(), sharedPrefProvider.get(), analyticsProvider.get());
  }

  public static AvailableUnitsViewModel_Factory create(
      Provider<IRetrofitRepository> retrofitRepositoryProvider,
      Provider<ITotemDelegation> delegationProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new AvailableUnitsViewModel_Factory(retrofitRepositoryProvider, delegationProvider, sharedPrefProvider, analyticsProvider);
  }

  /**
   * Static, so code that already holds the four dependencies can build the view model without
   * wrapping them in providers.
   */
  public static AvailableUnitsViewModel newInstance(IRetrofitRepository retrofitRepository,
      ITotemDelegation delegation, SharedPref sharedPref, AppAnalytics analytics) {
    return new AvailableUnitsViewModel(retrofitRepository, delegation, sharedPref, analytics);
  }
}
