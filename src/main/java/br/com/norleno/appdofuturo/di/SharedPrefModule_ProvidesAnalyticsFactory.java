/*
 * Supplies the Analytics object by fetching a Context and a SharedPref from their providers and
 * passing both to SharedPrefModule's providesAnalytics. get() does this fetch on every call and
 * holds no result, so any reuse of the object depends on the providers, not on this class.
 */
package br.com.norleno.appdofuturo.di;

import android.content.Context;

import br.com.norleno.appdofuturo.data.analytics.Analytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SharedPrefModule_ProvidesAnalyticsFactory implements Factory<Analytics> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private SharedPrefModule_ProvidesAnalyticsFactory(Provider<Context> contextProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public Analytics get() {
    return providesAnalytics(contextProvider.get(), sharedPrefProvider.get());
  }

  public static SharedPrefModule_ProvidesAnalyticsFactory create(
      Provider<Context> contextProvider, Provider<SharedPref> sharedPrefProvider) {
    return new SharedPrefModule_ProvidesAnalyticsFactory(contextProvider, sharedPrefProvider);
  }

  public static Analytics providesAnalytics(Context context, SharedPref sharedPref) {
    // A null from the module method is rejected with an exception, so get() never hands back null.
    return Preconditions.checkNotNullFromProvides(SharedPrefModule.INSTANCE.providesAnalytics(context, sharedPref));
  }
}
