/*
 * Sets the analytics field on a MedicalRequestSendImage that already exists. Each injectMembers
 * call takes one AppAnalytics from the stored provider and passes it to injectAnalytics.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MedicalRequestSendImage_MembersInjector implements MembersInjector<MedicalRequestSendImage> {
  private final Provider<AppAnalytics> analyticsProvider;

  private MedicalRequestSendImage_MembersInjector(Provider<AppAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(MedicalRequestSendImage instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static MembersInjector<MedicalRequestSendImage> create(
      Provider<AppAnalytics> analyticsProvider) {
    return new MedicalRequestSendImage_MembersInjector(analyticsProvider);
  }

  public static void injectAnalytics(MedicalRequestSendImage instance, AppAnalytics analytics) {
    // The field is written directly, so analytics must be visible in this package. A second call
    // overwrites the first value.
    instance.analytics = analytics;
  }
}
