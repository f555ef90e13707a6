package br.com.norleno.appdofuturo.services;

/**
 * The DI component implements this to fill FirebaseMessagingService's injected fields.
 */
public interface FirebaseMessagingService_GeneratedInjector {
  void injectFirebaseMessagingService(FirebaseMessagingService firebaseMessagingService);
}
