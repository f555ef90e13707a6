/*
 * Builds NewsDetailViewModel instances from one FirebaseRepository provider. create stores the
 * provider, and each get pulls a repository and passes it to newInstance, which calls the
 * constructor.
 */
package br.com.norleno.appdofuturo.presentation.news.detail;

import br.com.norleno.appdofuturo.data.FirebaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewsDetailViewModel_Factory implements Factory<NewsDetailViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private NewsDetailViewModel_Factory(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  /**
   * Nothing is cached, so each call returns a separate view model.
   */
  @Override
  public NewsDetailViewModel get() {
    return newInstance(firebaseRepositoryProvider.get());
  }

  public static NewsDetailViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new NewsDetailViewModel_Factory(firebaseRepositoryProvider);
  }

  public static NewsDetailViewModel newInstance(FirebaseRepository firebaseRepository) {
    return new NewsDetailViewModel(firebaseRepository);
  }
}
