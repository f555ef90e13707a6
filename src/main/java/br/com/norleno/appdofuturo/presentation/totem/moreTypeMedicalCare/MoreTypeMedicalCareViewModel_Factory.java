/*
 * Builds MoreTypeMedicalCareViewModel instances for Dagger from three providers kept for the
 * factory's lifetime. create stores the providers, and get pulls one value from each on every
 * call. It passes them to newInstance, which holds the only constructor call. Because the
 * providers are asked anew per get, whether two view models share a dependency is decided by each
 * provider's scope, not here.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoreTypeMedicalCareViewModel_Factory implements Factory<MoreTypeMedicalCareViewModel> {
  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private MoreTypeMedicalCareViewModel_Factory(Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.delegationProvider = delegationProvider;
    this.generateTotemPasswordUseCaseProvider = generateTotemPasswordUseCaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public MoreTypeMedicalCareViewModel get() {
    // Values are read left to right on each call and passed by position, so this order
    // (delegation, password use case, shared preferences) must match the constructor's parameter
    // list.
    return newInstance(delegationProvider.get(), generateTotemPasswordUseCaseProvider.get(), sharedPrefProvider.get());
  }

  public static MoreTypeMedicalCareViewModel_Factory create(
      Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new MoreTypeMedicalCareViewModel_Factory(delegationProvider, generateTotemPasswordUseCaseProvider, sharedPrefProvider);
  }

  // Static so a caller holding the three dependencies can build a view model directly, without
  // wrapping them in providers.
  public static MoreTypeMedicalCareViewModel newInstance(ITotemDelegation delegation,
      GenerateTotemPasswordUseCaseInterface generateTotemPasswordUseCase, SharedPref sharedPref) {
    return new MoreTypeMedicalCareViewModel(delegation, generateTotemPasswordUseCase, sharedPref);
  }
}
