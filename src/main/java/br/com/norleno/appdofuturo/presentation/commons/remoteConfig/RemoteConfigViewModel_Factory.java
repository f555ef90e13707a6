/*
 * Builds RemoteConfigViewModel objects from a SharedPref and an Android Context. create wraps the
 * two providers. get pulls a value from each provider on every call and hands both to newInstance,
 * which calls the constructor, so each get returns a new view model.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig;

import android.content.Context;

import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RemoteConfigViewModel_Factory implements Factory<RemoteConfigViewModel> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<Context> contextProvider;

  private RemoteConfigViewModel_Factory(Provider<SharedPref> sharedPrefProvider,
      Provider<Context> contextProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoteConfigViewModel get() {
    // The arguments follow the constructor's order, shared preferences first and then context.
    return newInstance(sharedPrefProvider.get(), contextProvider.get());
  }

  public static RemoteConfigViewModel_Factory create(Provider<SharedPref> sharedPrefProvider,
      Provider<Context> contextProvider) {
    return new RemoteConfigViewModel_Factory(sharedPrefProvider, contextProvider);
  }

  /**
   * Used by get, and usable directly when both values are already at hand.
   */
  public static RemoteConfigViewModel newInstance(SharedPref sharedPref, Context context) {
    return new RemoteConfigViewModel(sharedPref, context);
  }
}
