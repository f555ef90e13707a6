/*
 * Builds ScheduleTicketFragmentViewModel from a single RetrofitRepository provider. create stores
 * the provider, and get pulls a repository and calls newInstance, which invokes the constructor.
 */
package br.com.norleno.appdofuturo.presentation.totem;

import br.com.norleno.appdofuturo.data.RetrofitRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScheduleTicketFragmentViewModel_Factory implements Factory<ScheduleTicketFragmentViewModel> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private ScheduleTicketFragmentViewModel_Factory(
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  @Override
  public ScheduleTicketFragmentViewModel get() {
    // Every call does a fresh provider lookup and creates a new view model, because this factory
    // caches no instance.
    return newInstance(retrofitRepositoryProvider.get());
  }

  public static ScheduleTicketFragmentViewModel_Factory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    return new ScheduleTicketFragmentViewModel_Factory(retrofitRepositoryProvider);
  }

  public static ScheduleTicketFragmentViewModel newInstance(
      RetrofitRepository retrofitRepository) {
    // Lets a caller that already holds a repository build the view model without a provider.
    return new ScheduleTicketFragmentViewModel(retrofitRepository);
  }
}
