/*
 * Injects two fields into a ScheduleTicketFragment. create stores an AppAnalytics provider and a
 * SharedPref provider, and injectMembers pulls one value from each and assigns it through the
 * matching static method.
 */
package br.com.norleno.appdofuturo.presentation.totem;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ScheduleTicketFragment_MembersInjector implements MembersInjector<ScheduleTicketFragment> {
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private ScheduleTicketFragment_MembersInjector(Provider<AppAnalytics> analyticsProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ScheduleTicketFragment instance) {
    // Analytics is set before SharedPref. Each provider is queried on every call, so whether
    // instances are shared follows the bindings' scopes.
    injectAnalytics(instance, analyticsProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ScheduleTicketFragment> create(
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider) {
    return new ScheduleTicketFragment_MembersInjector(analyticsProvider, sharedPrefProvider);
  }

  /**
   * These static methods let a caller assign a field directly without building an injector. They
   * rely on the fragment's fields being reachable from this package.
   */
  public static void injectAnalytics(ScheduleTicketFragment instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectSharedPref(ScheduleTicketFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
