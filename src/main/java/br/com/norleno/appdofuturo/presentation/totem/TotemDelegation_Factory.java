/*
 * Builds TotemDelegation from an IFlagsRepository provider and a RetrofitRepository provider.
 * create stores both, get pulls one of each per call, and newInstance passes them to the
 * constructor with the flags repository first.
 */
package br.com.norleno.appdofuturo.presentation.totem;

import br.com.norleno.appdofuturo.data.IFlagsRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TotemDelegation_Factory implements Factory<TotemDelegation> {
  private final Provider<IFlagsRepository> flagsRepositoryProvider;

  private final Provider<RetrofitRepository> repositoryProvider;

  private TotemDelegation_Factory(Provider<IFlagsRepository> flagsRepositoryProvider,
      Provider<RetrofitRepository> repositoryProvider) {
    this.flagsRepositoryProvider = flagsRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TotemDelegation get() {
    // Every call yields a new TotemDelegation, because this factory keeps no instance between
    // calls.
    return newInstance(flagsRepositoryProvider.get(), repositoryProvider.get());
  }

  public static TotemDelegation_Factory create(
      Provider<IFlagsRepository> flagsRepositoryProvider,
      Provider<RetrofitRepository> repositoryProvider) {
    return new TotemDelegation_Factory(flagsRepositoryProvider, repositoryProvider);
  }

  public static TotemDelegation newInstance(IFlagsRepository flagsRepository,
      RetrofitRepository repository) {
    // The argument order must stay flags repository, then repository, to match the constructor's
    // parameter order.
    return new TotemDelegation(flagsRepository, repository);
  }
}
