/*
 * Supplies FirebaseFirestore by delegating to FirebaseModule, which returns the SDK's default
 * instance. With no fields, one lazily created factory from InstanceHolder serves every create()
 * call, and get() throws instead of returning null.
 */
package br.com.norleno.appdofuturo.di;

import com.google.firebase.firestore.FirebaseFirestore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvidesFirestoreFactory implements Factory<FirebaseFirestore> {
  @Override
  public FirebaseFirestore get() {
    return providesFirestore();
  }

  public static FirebaseModule_ProvidesFirestoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFirestore providesFirestore() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.providesFirestore());
  }

  private static final class InstanceHolder {
    private static final FirebaseModule_ProvidesFirestoreFactory INSTANCE = new FirebaseModule_ProvidesFirestoreFactory();
  }
}
