/*
 * Builds MedicalRequestConfirmationViewModel instances for Dagger from five providers: shared
 * preferences, login storage, the totem delegation, the password-generation use case and the
 * repository. The create method stores the providers. Each get call resolves every provider and
 * passes the values to newInstance, which calls the constructor. The repository is the concrete
 * RetrofitRepository class rather than an interface, so the graph must have a binding for that
 * class itself.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.appdofuturo.utils.LoginStorage;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each field keeps a provider instead of a value, so resolution is deferred until get.
 */
public final class MedicalRequestConfirmationViewModel_Factory implements Factory<MedicalRequestConfirmationViewModel> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<LoginStorage> loginDataStoreProvider;

  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider;

  private final Provider<RetrofitRepository> repositoryProvider;

  /**
   * Private, so factories are obtained only through create.
   */
  private MedicalRequestConfirmationViewModel_Factory(Provider<SharedPref> sharedPrefProvider,
      Provider<LoginStorage> loginDataStoreProvider,
      Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider,
      Provider<RetrofitRepository> repositoryProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.loginDataStoreProvider = loginDataStoreProvider;
    this.delegationProvider = delegationProvider;
    this.generateTotemPasswordUseCaseProvider = generateTotemPasswordUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MedicalRequestConfirmationViewModel get() {
    // Values are passed in the constructor's parameter order, and each call produces a new view
    // model.
    return newInstance(sharedPrefProvider.get(), loginDataStoreProvider.get(), delegationProvider.get(), generateTotemPasswordUseCaseProvider.get(), repositoryProvider.get());
  }

  /**
   * Only stores the five providers; none is resolved here.
   */
  public static MedicalRequestConfirmationViewModel_Factory create(
      Provider<SharedPref> sharedPrefProvider, Provider<LoginStorage> loginDataStoreProvider,
      Provider<ITotemDelegation> delegationProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider,
      Provider<RetrofitRepository> repositoryProvider) {
    return new MedicalRequestConfirmationViewModel_Factory(sharedPrefProvider, loginDataStoreProvider, delegationProvider, generateTotemPasswordUseCaseProvider, repositoryProvider);
  }

  /**
   * Static, so code that already has the dependencies can construct the view model directly; its
   * parameter list must match the constructor.
   */
  public static MedicalRequestConfirmationViewModel newInstance(SharedPref sharedPref,
      LoginStorage loginDataStore, ITotemDelegation delegation,
      GenerateTotemPasswordUseCaseInterface generateTotemPasswordUseCase,
      RetrofitRepository repository) {
    return new MedicalRequestConfirmationViewModel(sharedPref, loginDataStore, delegation, generateTotemPasswordUseCase, repository);
  }
}
