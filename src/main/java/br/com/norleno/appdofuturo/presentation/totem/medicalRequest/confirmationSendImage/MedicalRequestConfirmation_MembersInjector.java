/*
 * Fills the analytics and sharedPref fields of an existing MedicalRequestConfirmation rather than
 * constructing one. The create method captures the two providers. The injectMembers method
 * resolves each provider and assigns the result through the static inject methods. The fields stay
 * unset from construction until injectMembers runs.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MedicalRequestConfirmation_MembersInjector implements MembersInjector<MedicalRequestConfirmation> {
  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private MedicalRequestConfirmation_MembersInjector(Provider<AppAnalytics> analyticsProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  public static MembersInjector<MedicalRequestConfirmation> create(
      Provider<AppAnalytics> analyticsProvider, Provider<SharedPref> sharedPrefProvider) {
    return new MedicalRequestConfirmation_MembersInjector(analyticsProvider, sharedPrefProvider);
  }

  @Override
  public void injectMembers(MedicalRequestConfirmation instance) {
    // Analytics is assigned before sharedPref, and each injectMembers call reads both providers
    // again.
    injectAnalytics(instance, analyticsProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay non-private within this package; static so
   * it can be called without a provider.
   */
  public static void injectAnalytics(MedicalRequestConfirmation instance, AppAnalytics analytics) {
    instance.analytics = analytics;
  }

  /**
   * Assigns the value as given; whatever the caller passes, including null, ends up in the field.
   */
  public static void injectSharedPref(MedicalRequestConfirmation instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
