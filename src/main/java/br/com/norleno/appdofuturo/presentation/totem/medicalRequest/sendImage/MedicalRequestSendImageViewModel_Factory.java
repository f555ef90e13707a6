/*
 * Builds MedicalRequestSendImageViewModel instances for Dagger. create stores five providers, and
 * each get call takes one value from every provider and forwards them to newInstance, which runs
 * the view model constructor. Callers that already hold resolved dependencies can call newInstance
 * directly and skip the providers. The factory holds no state beyond the providers. How each
 * provider is bound decides whether the dependencies are shared between view models.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * All five provider fields are final and are assigned only in the private constructor, so
 * instances come from create.
 */
public final class MedicalRequestSendImageViewModel_Factory implements Factory<MedicalRequestSendImageViewModel> {
  private final Provider<IRetrofitRepository> retrofitRepositoryProvider;

  private final Provider<ITotemDelegation> delegationProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider;

  private MedicalRequestSendImageViewModel_Factory(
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
  public MedicalRequestSendImageViewModel get() {
    // The arguments follow the constructor's parameter order. Each call produces a separate view
    // model, since newInstance always calls new.
    return newInstance(retrofitRepositoryProvider.get(), delegationProvider.get(), sharedPrefProvider.get(), analyticsProvider.get(), generateTotemPasswordUseCaseProvider.get());
  }

  public static MedicalRequestSendImageViewModel_Factory create(
      Provider<IRetrofitRepository> retrofitRepositoryProvider,
      Provider<ITotemDelegation> delegationProvider, Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider,
      Provider<GenerateTotemPasswordUseCaseInterface> generateTotemPasswordUseCaseProvider) {
    return new MedicalRequestSendImageViewModel_Factory(retrofitRepositoryProvider, delegationProvider, sharedPrefProvider, analyticsProvider, generateTotemPasswordUseCaseProvider);
  }

  /**
   * This is a bare constructor call, with no provider lookups and no null checks here.
   */
  public static MedicalRequestSendImageViewModel newInstance(
      IRetrofitRepository retrofitRepository, ITotemDelegation delegation, SharedPref sharedPref,
      AppAnalytics analytics,
      GenerateTotemPasswordUseCaseInterface generateTotemPasswordUseCase) {
    return new MedicalRequestSendImageViewModel(retrofitRepository, delegation, sharedPref, analytics, generateTotemPasswordUseCase);
  }
}
