/*
 * Fills the analytics field of a MedicalRequestTypeService that is already constructed.
 * injectMembers fetches one AppAnalytics from the stored provider on each call and hands it to
 * injectAnalytics.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MedicalRequestTypeService_MembersInjector implements MembersInjector<MedicalRequestTypeService> {
  private final Provider<AppAnalytics> analyticsProvider;

  private MedicalRequestTypeService_MembersInjector(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(MedicalRequestTypeService instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<MedicalRequestTypeService> create(
      Provider<AppAnalytics> analyticsProvider) {
    return new MedicalRequestTypeService_MembersInjector(analyticsProvider);
  }

  public static void injectAnalytics(MedicalRequestTypeService instance, AppAnalytics analytics) {
    // This is a direct field write, so analytics must stay visible within this package. Calling it
    // again replaces the earlier value.
    instance.analytics = analytics;
  }
}
