/*
 * Builds IdentificationServiceViewModel instances for Dagger from five providers: shared
 * preferences, login storage, the totem delegation, the password-generation use case and
 * analytics. The create method stores the providers in a factory. Each get call resolves all five
 * and passes them to newInstance, which calls the view model's constructor directly. Because
 * newInstance is static, code that already holds the dependencies can skip the providers.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.appdofuturo.utils.LoginStorage;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IdentificationServiceViewModel_Factory implements Factory<IdentificationServiceViewModel> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<LoginStorage> loginDataStoreProvider;

  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<GenerateTotemPasswordUseCaseInterface> useCaseInterfaceProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  /**
   * Private, so instances are obtained only through create.
   */
  private IdentificationServiceViewModel_Factory(Provider<SharedPref> sharedPrefProvider,
      Provider<LoginStorage> loginDataStoreProvider,
      Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> useCaseInterfaceProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.loginDataStoreProvider = loginDataStoreProvider;
    this.delegationProvider = delegationProvider;
    this.useCaseInterfaceProvider = useCaseInterfaceProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public IdentificationServiceViewModel get() {
    // Each call resolves all five providers in constructor order and returns a new view model;
    // this factory caches nothing.
    return newInstance(sharedPrefProvider.get(), loginDataStoreProvider.get(), delegationProvider.get(), useCaseInterfaceProvider.get(), analyticsProvider.get());
  }

  /**
   * Only wraps the providers; none of them is asked for a value until get is called.
   */
  public static IdentificationServiceViewModel_Factory create(
      Provider<SharedPref> sharedPrefProvider, Provider<LoginStorage> loginDataStoreProvider,
      Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> useCaseInterfaceProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new IdentificationServiceViewModel_Factory(sharedPrefProvider, loginDataStoreProvider, delegationProvider, useCaseInterfaceProvider, analyticsProvider);
  }

  /**
   * Any change to the view model's constructor signature must also be made here, in get and in
   * create.
   */
  public static IdentificationServiceViewModel newInstance(SharedPref sharedPref,
      LoginStorage loginDataStore, ITotemDelegation delegation,
      GenerateTotemPasswordUseCaseInterface useCaseInterface, AppAnalytics analytics) {
    return new IdentificationServiceViewModel(sharedPref, loginDataStore, delegation, useCaseInterface, analytics);
  }
}
