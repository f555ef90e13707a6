/*
 * Builds a FirebaseRepository from six dependencies. On each get() it asks the Firestore, Auth,
 * Storage, Messaging, Gson and SharedPref providers in that order, then passes the values to
 * FirebaseModule.providesFirebaseRepository. Nothing is cached here, so every get() yields a new
 * repository object.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.core.utils.SharedPref;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FirebaseModule_ProvidesFirebaseRepositoryFactory implements Factory<FirebaseRepository> {
  /**
   * The six providers are stored as given and only read inside get(), so building the factory
   * creates no Firebase object.
   */
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<FirebaseMessaging> messagingProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private FirebaseModule_ProvidesFirebaseRepositoryFactory(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> firebaseAuthProvider, Provider<FirebaseStorage> storageProvider, Provider<FirebaseMessaging> messagingProvider, Provider<Gson> gsonProvider, Provider<SharedPref> sharedPrefProvider) {
    this.firestoreProvider = firestoreProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.storageProvider = storageProvider;
    this.messagingProvider = messagingProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public FirebaseRepository get() {
    // Argument order must match the parameter order of providesFirebaseRepository. The Firebase
    // providers yield the SDK default instances, while the Gson binding from GsonModule yields a
    // new Gson per call.
    return providesFirebaseRepository(firestoreProvider.get(), firebaseAuthProvider.get(), storageProvider.get(), messagingProvider.get(), gsonProvider.get(), sharedPrefProvider.get());
  }

  public static FirebaseModule_ProvidesFirebaseRepositoryFactory create(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> firebaseAuthProvider, Provider<FirebaseStorage> storageProvider, Provider<FirebaseMessaging> messagingProvider, Provider<Gson> gsonProvider, Provider<SharedPref> sharedPrefProvider) {
    return new FirebaseModule_ProvidesFirebaseRepositoryFactory(firestoreProvider, firebaseAuthProvider, storageProvider, messagingProvider, gsonProvider, sharedPrefProvider);
  }

  /**
   * Static entry that skips the providers; a null from the module throws NullPointerException
   * rather than being returned.
   */
  public static FirebaseRepository providesFirebaseRepository(FirebaseFirestore firestore, FirebaseAuth firebaseAuth, FirebaseStorage storage, FirebaseMessaging messaging, Gson gson, SharedPref sharedPref) {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.providesFirebaseRepository(firestore, firebaseAuth, storage, messaging, gson, sharedPref));
  }
}
