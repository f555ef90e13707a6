/*
 * Builds ContactListViewModel instances from two providers. create stores the providers, get pulls
 * a fresh AppAnalytics and RetrofitRepository on each call, and newInstance passes them to the
 * constructor in that order.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactListViewModel_Factory implements Factory<ContactListViewModel> {
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private ContactListViewModel_Factory(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  @Override
  public ContactListViewModel get() {
    // Each get call constructs a new view model, and nothing is cached in this factory, so any
    // reuse has to come from the caller.
    return newInstance(analyticsProvider.get(), retrofitRepositoryProvider.get());
  }

  public static ContactListViewModel_Factory create(Provider<AppAnalytics> analyticsProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    return new ContactListViewModel_Factory(analyticsProvider, retrofitRepositoryProvider);
  }

  public static ContactListViewModel newInstance(AppAnalytics analytics,
      RetrofitRepository retrofitRepository) {
    // Callers that already hold both dependencies can use newInstance and skip the providers. The
    // argument order must stay analytics, then repository, to match the constructor.
    return new ContactListViewModel(analytics, retrofitRepository);
  }
}
