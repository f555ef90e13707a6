/*
 * Fills a FirebaseMessagingService's sharedPref, retrofitRepository and notificationManager fields
 * through Dagger's MembersInjector interface. The create method stores three providers. On every
 * call, injectMembers asks each provider for a value in a fixed order and hands it to a static
 * setter that assigns the field directly. The static setters can also be called alone to set a
 * single field without going through the providers.
 */
package br.com.norleno.appdofuturo.services;

import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.pushNotifications.NotificationManager;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FirebaseMessagingService_MembersInjector implements MembersInjector<FirebaseMessagingService> {
  // The providers are only queried inside injectMembers, never at construction, so each injection
  // gets whatever the provider returns at that moment.
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private FirebaseMessagingService_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public void injectMembers(FirebaseMessagingService instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
    injectRetrofitRepository(instance, retrofitRepositoryProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  // This is the only way to build an instance, since the constructor is private. No provider is
  // checked for null here, so a null provider fails only when injectMembers calls get on it.
  public static MembersInjector<FirebaseMessagingService> create(
      Provider<SharedPref> sharedPrefProvider,
      Provider<RetrofitRepository> retrofitRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new FirebaseMessagingService_MembersInjector(sharedPrefProvider, retrofitRepositoryProvider, notificationManagerProvider);
  }

  public static void injectSharedPref(FirebaseMessagingService instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectRetrofitRepository(FirebaseMessagingService instance,
      RetrofitRepository retrofitRepository) {
    instance.retrofitRepository = retrofitRepository;
  }

  public static void injectNotificationManager(FirebaseMessagingService instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }
}
