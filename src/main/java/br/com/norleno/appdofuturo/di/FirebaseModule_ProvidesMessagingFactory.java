/*
 * Supplies FirebaseMessaging through FirebaseModule, which hands back the SDK's default instance.
 * The factory carries no state, so create() returns the one InstanceHolder instance made on first
 * access, and a null result throws NullPointerException.
 */
package br.com.norleno.appdofuturo.di;

import com.google.firebase.messaging.FirebaseMessaging;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvidesMessagingFactory implements Factory<FirebaseMessaging> {
  @Override
  public FirebaseMessaging get() {
    return providesMessaging();
  }

  public static FirebaseModule_ProvidesMessagingFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseMessaging providesMessaging() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.providesMessaging());
  }

  private static final class InstanceHolder {
    private static final FirebaseModule_ProvidesMessagingFactory INSTANCE = new FirebaseModule_ProvidesMessagingFactory();
  }
}
