/*
 * Fills the sharedPref and analytics fields of an ExamManualDetailFragment from two providers
 * captured by create. Each injectMembers call fetches one value from each provider and passes it
 * to the matching static setter, which assigns the field directly.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ExamManualDetailFragment_MembersInjector implements MembersInjector<ExamManualDetailFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private ExamManualDetailFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<AppAnalytics> analyticsProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(ExamManualDetailFragment instance) {
    // Asks both providers afresh on each call. If the SharedPref provider throws, analytics is
    // left unset.
    injectSharedPref(instance, sharedPrefProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<ExamManualDetailFragment> create(
      Provider<SharedPref> sharedPrefProvider, Provider<AppAnalytics> analyticsProvider) {
    return new ExamManualDetailFragment_MembersInjector(sharedPrefProvider, analyticsProvider);
  }

  /**
   * Assigns the value exactly as given, with no null check; injectAnalytics below works the same
   * way.
   */
  public static void injectSharedPref(ExamManualDetailFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectAnalytics(ExamManualDetailFragment instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }
}
