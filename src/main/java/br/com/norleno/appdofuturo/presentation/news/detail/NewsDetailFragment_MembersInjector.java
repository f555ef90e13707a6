/*
 * Fills two fields of a NewsDetailFragment from providers: injectMembers takes a
 * FirebaseRepository and a SharedPref from the providers stored at create time and passes each to
 * a static setter that assigns the field directly. The setters can also be used alone with ready
 * values.
 */
package br.com.norleno.appdofuturo.presentation.news.detail;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NewsDetailFragment_MembersInjector implements MembersInjector<NewsDetailFragment> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private NewsDetailFragment_MembersInjector(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  /**
   * Every call queries both providers again, repository first, then SharedPref. Whether a call
   * yields a new or a shared object is up to each provider.
   */
  @Override
  public void injectMembers(NewsDetailFragment instance) {
    injectFirebaseRepository(instance, firebaseRepositoryProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<NewsDetailFragment> create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new NewsDetailFragment_MembersInjector(firebaseRepositoryProvider, sharedPrefProvider);
  }

  public static void injectFirebaseRepository(NewsDetailFragment instance,
      FirebaseRepository firebaseRepository) {
    // A direct field write, so the field must be reachable from this package. Any value is
    // accepted, including null.
    instance.firebaseRepository = firebaseRepository;
  }

  public static void injectSharedPref(NewsDetailFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
