/*
 * Supplies AppAnalytics by fetching a Context and a SharedPref from its providers on each get()
 * and passing them to FirebaseModule.providesAnalytics. A null return from that call throws
 * NullPointerException instead of being injected.
 */
package br.com.norleno.appdofuturo.di;

import android.content.Context;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FirebaseModule_ProvidesAnalyticsFactory implements Factory<AppAnalytics> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private FirebaseModule_ProvidesAnalyticsFactory(Provider<Context> contextProvider, Provider<SharedPref> sharedPrefProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public AppAnalytics get() {
    return providesAnalytics(contextProvider.get(), sharedPrefProvider.get());
  }

  /**
   * Returns a new factory on every call, because each factory keeps its own pair of providers.
   */
  public static FirebaseModule_ProvidesAnalyticsFactory create(Provider<Context> contextProvider, Provider<SharedPref> sharedPrefProvider) {
    return new FirebaseModule_ProvidesAnalyticsFactory(contextProvider, sharedPrefProvider);
  }

  /**
   * Direct entry for callers that already hold both arguments; it calls the module without going
   * through the providers.
   */
  public static AppAnalytics providesAnalytics(Context context, SharedPref sharedPref) {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.providesAnalytics(context, sharedPref));
  }
}
