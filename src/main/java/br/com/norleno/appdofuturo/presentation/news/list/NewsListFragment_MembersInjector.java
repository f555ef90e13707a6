/*
 * Sets the sharedPref field of an existing NewsListFragment from a SharedPref provider; create
 * wraps the provider and injectMembers feeds its value to injectSharedPref.
 */
package br.com.norleno.appdofuturo.presentation.news.list;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private NewsListFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    // Calls get on each injection, so whether two fragments share one SharedPref depends on the
    // provider's scope.
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<NewsListFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new NewsListFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(NewsListFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
