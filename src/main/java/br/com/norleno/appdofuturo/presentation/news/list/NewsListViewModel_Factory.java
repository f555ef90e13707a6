/*
 * Builds NewsListViewModel instances from a FirebaseRepository and an AppAnalytics, each taken
 * from its own provider. create stores the two providers; get pulls one value from each and passes
 * them to newInstance, which calls the constructor.
 */
package br.com.norleno.appdofuturo.presentation.news.list;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewsListViewModel_Factory implements Factory<NewsListViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private NewsListViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public NewsListViewModel get() {
    // Both providers are read afresh on each get, repository first, and newInstance always
    // constructs, so every call yields a new view model.
    return newInstance(firebaseRepositoryProvider.get(), analyticsProvider.get());
  }

  public static NewsListViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider) {
    return new NewsListViewModel_Factory(firebaseRepositoryProvider, analyticsProvider);
  }

  /**
   * Usable without providers when both dependencies are already in hand.
   */
  public static NewsListViewModel newInstance(FirebaseRepository firebaseRepository,
      AppAnalytics analytics) {
    return new NewsListViewModel(firebaseRepository, analytics);
  }
}
