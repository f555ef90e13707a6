/*
 * Builds the totem delegation for injection: get() pulls a flags repository and a
 * RetrofitRepository from its two providers, in that order, and passes them to AppModule's
 * provider method. The result is checked for null before it is handed out, so a null from the
 * module throws NullPointerException at injection time instead of surfacing later.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.data.IFlagsRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideTotemDelegationFactory implements Factory<ITotemDelegation> {
  private final Provider<IFlagsRepository> flagsRepositoryProvider;

  private final Provider<RetrofitRepository> repositoryProvider;

  private AppModule_ProvideTotemDelegationFactory(Provider<IFlagsRepository> flagsRepositoryProvider, Provider<RetrofitRepository> repositoryProvider) {
    this.flagsRepositoryProvider = flagsRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ITotemDelegation get() {
    return provideTotemDelegation(flagsRepositoryProvider.get(), repositoryProvider.get());
  }

  public static AppModule_ProvideTotemDelegationFactory create(Provider<IFlagsRepository> flagsRepositoryProvider, Provider<RetrofitRepository> repositoryProvider) {
    return new AppModule_ProvideTotemDelegationFactory(flagsRepositoryProvider, repositoryProvider);
  }

  /**
   * Callable without a factory instance by code that already holds both repositories; it skips the
   * providers.
   */
  public static ITotemDelegation provideTotemDelegation(IFlagsRepository flagsRepository, RetrofitRepository repository) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTotemDelegation(flagsRepository, repository));
  }
}
