/*
 * Creates GenerateTotemPasswordUseCase objects from a single repository provider. get resolves
 * that provider and delegates to newInstance, which calls the constructor directly.
 */
package br.com.norleno.appdofuturo.presentation.totem.useCases;

import br.com.norleno.appdofuturo.data.IRetrofitRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenerateTotemPasswordUseCase_Factory implements Factory<GenerateTotemPasswordUseCase> {
  private final Provider<IRetrofitRepository> retrofitRepositoryProvider;

  private GenerateTotemPasswordUseCase_Factory(
      Provider<IRetrofitRepository> retrofitRepositoryProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  @Override
  public GenerateTotemPasswordUseCase get() {
    // A new use case is built on every call. Only the repository may be shared between calls,
    // depending on how its provider is scoped.
    return newInstance(retrofitRepositoryProvider.get());
  }

  public static GenerateTotemPasswordUseCase_Factory create(
      Provider<IRetrofitRepository> retrofitRepositoryProvider) {
    return new GenerateTotemPasswordUseCase_Factory(retrofitRepositoryProvider);
  }

  public static GenerateTotemPasswordUseCase newInstance(IRetrofitRepository retrofitRepository) {
    return new GenerateTotemPasswordUseCase(retrofitRepository);
  }
}
