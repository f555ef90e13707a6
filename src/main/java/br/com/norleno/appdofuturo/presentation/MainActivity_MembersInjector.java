/*
 * Fills the sharedPref field of an existing MainActivity. injectMembers takes one SharedPref from
 * the provider and assigns it through injectSharedPref, which other code can also call with a
 * value it already holds.
 */
package br.com.norleno.appdofuturo.presentation;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPref> sharedPrefProvider;

  private MainActivity_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<MainActivity> create(Provider<SharedPref> sharedPrefProvider) {
    return new MainActivity_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(MainActivity instance, SharedPref sharedPref) {
    // This is a plain field write, so the field must stay visible to this package and the instance
    // must not be null.
    instance.sharedPref = sharedPref;
  }
}
