/*
 * Creates MainViewModel instances for Dagger. Each get() call asks four providers, for the
 * Firebase repository, the analytics object, the remote config and SharedPref, for a value and
 * passes them in that order to the MainViewModel constructor through newInstance. create wraps the
 * providers once, while newInstance lets code build the view model from values it already holds.
 */
package br.com.norleno.appdofuturo.presentation;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.core.utils.SharedPref;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<AppAnalytics> analyticsProvider;

  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private MainViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public MainViewModel get() {
    // Builds a new view model on every call, reading the four providers left to right in the
    // constructor's parameter order.
    return newInstance(firebaseRepositoryProvider.get(), analyticsProvider.get(), remoteConfigProvider.get(), sharedPrefProvider.get());
  }

  public static MainViewModel_Factory create(Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<AppAnalytics> analyticsProvider, Provider<FirebaseRemoteConfig> remoteConfigProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new MainViewModel_Factory(firebaseRepositoryProvider, analyticsProvider, remoteConfigProvider, sharedPrefProvider);
  }

  public static MainViewModel newInstance(FirebaseRepository firebaseRepository, AppAnalytics analytics,
      FirebaseRemoteConfig remoteConfig, SharedPref sharedPref) {
    // No null checks happen here, unlike the module-backed factories, so the constructor receives
    // whatever the providers returned.
    return new MainViewModel(firebaseRepository, analytics, remoteConfig, sharedPref);
  }
}
