/*
 * Supplies LoginStorage by calling DataStoreModule each time get() runs and rejecting a null
 * result. The factory holds no state, so create() returns one shared instance, built lazily when
 * InstanceHolder is first loaded.
 */
package br.com.norleno.appdofuturo.di;

import br.com.norleno.appdofuturo.utils.LoginStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataStoreModule_ProvidesLoginStorageFactory implements Factory<LoginStorage> {
  @Override
  public LoginStorage get() {
    return providesLoginStorage();
  }

  public static DataStoreModule_ProvidesLoginStorageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginStorage providesLoginStorage() {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.providesLoginStorage());
  }

  private static final class InstanceHolder {
    private static final DataStoreModule_ProvidesLoginStorageFactory INSTANCE = new DataStoreModule_ProvidesLoginStorageFactory();
  }
}
