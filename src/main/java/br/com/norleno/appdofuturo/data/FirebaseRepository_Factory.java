/*
 * Builds a FirebaseRepository from six providers: Firestore, auth, storage, messaging, Gson and
 * SharedPref. create only stores the providers. Each get() call takes one value from every
 * provider and passes them to newInstance, which calls the constructor in the same argument order.
 * When the six dependencies are already at hand, newInstance can be called on its own, without any
 * providers.
 */
package br.com.norleno.appdofuturo.data;

import br.com.norleno.core.utils.SharedPref;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FirebaseRepository_Factory implements Factory<FirebaseRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<FirebaseMessaging> messagingProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private FirebaseRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<FirebaseStorage> storageProvider,
      Provider<FirebaseMessaging> messagingProvider, Provider<Gson> gsonProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.firestoreProvider = firestoreProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.storageProvider = storageProvider;
    this.messagingProvider = messagingProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public FirebaseRepository get() {
    // The providers are read left to right on every call and nothing is kept in this factory, so
    // two get() calls build two separate repositories.
    return newInstance(firestoreProvider.get(), firebaseAuthProvider.get(), storageProvider.get(), messagingProvider.get(), gsonProvider.get(), sharedPrefProvider.get());
  }

  public static FirebaseRepository_Factory create(
      Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<FirebaseStorage> storageProvider, Provider<FirebaseMessaging> messagingProvider,
      Provider<Gson> gsonProvider, Provider<SharedPref> sharedPrefProvider) {
    // The arguments are stored exactly as given. No provider is called until get() runs, so
    // creating the factory does not touch Firebase.
    return new FirebaseRepository_Factory(firestoreProvider, firebaseAuthProvider, storageProvider, messagingProvider, gsonProvider, sharedPrefProvider);
  }

  public static FirebaseRepository newInstance(FirebaseFirestore firestore,
      FirebaseAuth firebaseAuth, FirebaseStorage storage, FirebaseMessaging messaging, Gson gson,
      SharedPref sharedPref) {
    // Argument order must match the FirebaseRepository constructor: the four Firebase services
    // first, then gson, then sharedPref.
    return new FirebaseRepository(firestore, firebaseAuth, storage, messaging, gson, sharedPref);
  }
}
