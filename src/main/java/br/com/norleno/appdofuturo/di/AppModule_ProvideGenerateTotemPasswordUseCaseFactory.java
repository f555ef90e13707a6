/*
 * Adapts AppModule.provideGenerateTotemPasswordUseCase to a Dagger Factory. create() captures the
 * repository provider, and each get() resolves the repository, then calls the module through
 * AppModule.INSTANCE, the Kotlin object's single instance.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideGenerateTotemPasswordUseCaseFactory implements Factory<GenerateTotemPasswordUseCaseInterface> {
  private final Provider<IRetrofitRepository> repositoryProvider;

  private AppModule_ProvideGenerateTotemPasswordUseCaseFactory(Provider<IRetrofitRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GenerateTotemPasswordUseCaseInterface get() {
    return provideGenerateTotemPasswordUseCase(repositoryProvider.get());
  }

  public static AppModule_ProvideGenerateTotemPasswordUseCaseFactory create(Provider<IRetrofitRepository> repositoryProvider) {
    return new AppModule_ProvideGenerateTotemPasswordUseCaseFactory(repositoryProvider);
  }

  /**
   * The static form lets a component call the module without a factory instance; a null result
   * throws NullPointerException.
   */
  public static GenerateTotemPasswordUseCaseInterface provideGenerateTotemPasswordUseCase(IRetrofitRepository repository) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGenerateTotemPasswordUseCase(repository));
  }
}
