/*
 * Sets the analytics field of a TypeMedicalCareFragment from a Dagger provider held since
 * creation. Each injectMembers call fetches a new value from that provider, so whether fragments
 * share one AppAnalytics depends on its scope.
 */
package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TypeMedicalCareFragment_MembersInjector implements MembersInjector<TypeMedicalCareFragment> {
  private final Provider<AppAnalytics> analyticsProvider;

  private TypeMedicalCareFragment_MembersInjector(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(TypeMedicalCareFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<TypeMedicalCareFragment> create(
      Provider<AppAnalytics> analyticsProvider) {
    return new TypeMedicalCareFragment_MembersInjector(analyticsProvider);
  }

  // Static so the field can also be set directly with an AppAnalytics already in hand, bypassing
  // the provider.
  public static void injectAnalytics(TypeMedicalCareFragment instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }
}
