/*
 * Produces the SharedPref object from a Context. get() asks the context provider for a value and
 * passes it to SharedPrefModule's providesSharedPref, which the static method of the same name
 * also calls for direct use.
 */
package br.com.norleno.appdofuturo.di;

import android.content.Context;

import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SharedPrefModule_ProvidesSharedPrefFactory implements Factory<SharedPref> {
  private final Provider<Context> contextProvider;

  private SharedPrefModule_ProvidesSharedPrefFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPref get() {
    return providesSharedPref(contextProvider.get());
  }

  public static SharedPrefModule_ProvidesSharedPrefFactory create(
      Provider<Context> contextProvider) {
    return new SharedPrefModule_ProvidesSharedPrefFactory(contextProvider);
  }

  public static SharedPref providesSharedPref(Context context) {
    // Throws instead of returning when the module yields null.
    return Preconditions.checkNotNullFromProvides(SharedPrefModule.INSTANCE.providesSharedPref(context));
  }
}
