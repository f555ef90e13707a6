/*
 * Builds TypeMedicalCareViewModel instances for Dagger from five providers: repository,
 * delegation, shared preferences, analytics and the password use case. create stores them, and get
 * reads one value from each on every call. Those values go to newInstance, which holds the only
 * constructor call. The providers are asked anew per get, so whether separate view models share a
 * dependency is decided by each provider's scope.
 */
package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel;

import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TypeMedicalCareViewModel_Factory implements Factory<TypeMedicalCareViewModel> {
  // Each provider field is final and set once in the private constructor, which is reachable only
  // through create.
  private final Provider<IRetrofitRepository> retrofitRepositoryProvider;

  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider;

  private TypeMedicalCareViewModel_Factory(
      Provider<IRetrofitRepository> retrofitRepositoryProvider,
      Provider<ITotemDelegation> delegationProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.delegationProvider = delegationProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.analyticsProvider = analyticsProvider;
    this.generateTotemPasswordUseCaseProvider = generateTotemPasswordUseCaseProvider;
  }

  @Override
  public TypeMedicalCareViewModel get() {
    // The five values are fetched in this order on each call and passed by position, so the order
    // must match the constructor's parameter list.
    return newInstance(retrofitRepositoryProvider.get(), delegationProvider.get(), sharedPrefProvider.get(), analyticsProvider.get(), generateTotemPasswordUseCaseProvider.get());
  }

  public static TypeMedicalCareViewModel_Factory create(
      Provider<IRetrofitRepository> retrofitRepositoryProvider,
      Provider<ITotemDelegation> delegationProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider) {
    return new TypeMedicalCareViewModel_Factory(retrofitRepositoryProvider, delegationProvider, sharedPrefProvider, analyticsProvider, generateTotemPasswordUseCaseProvider);
  }

  // Static so a caller holding all five dependencies can build the view model directly, without
  // providers.
  public static TypeMedicalCareViewModel newInstance(IRetrofitRepository retrofitRepository,
      ITotemDelegation delegation, SharedPref sharedPref, AppAnalytics analytics,
      GenerateTotemPasswordUseCaseInterface generateTotemPasswordUseCase) {
    return new TypeMedicalCareViewModel(retrofitRepository, delegation, sharedPref, analytics, generateTotemPasswordUseCase);
  }
}
