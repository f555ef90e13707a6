/*
 * Sets the sharedPref and gson fields on an App that already exists. create stores two providers.
 * injectMembers takes one value from each, sharedPref first, and passes it to the static inject
 * helpers, which callers can also use directly.
 */
package br.com.norleno.appdofuturo;

import br.com.norleno.core.utils.SharedPref;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<Gson> gsonProvider;

  private App_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<Gson> gsonProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(App instance) {
    // Each call to get() asks the provider again, so whether the App receives a shared or a new
    // object depends on that provider's scoping.
    injectSharedPref(instance, sharedPrefProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static MembersInjector<App> create(Provider<SharedPref> sharedPrefProvider,
      Provider<Gson> gsonProvider) {
    return new App_MembersInjector(sharedPrefProvider, gsonProvider);
  }

  public static void injectSharedPref(App instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectGson(App instance, Gson gson) {
    instance.gson = gson;
  }
}
