/*
 * Registers RemoteConfigViewModel under one lazy class key in two Dagger multibinding maps.
 * KeyModule puts a true flag under that key, and BindsModule maps the same key to the view model
 * as a ViewModel. Neither holder class can be instantiated.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RemoteConfigViewModel_HiltModules {
  private RemoteConfigViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RemoteConfigViewModel.class)
    public static boolean provide() {
      // Only the key's presence carries meaning; the value is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RemoteConfigViewModel.class)
    public abstract ViewModel binds(RemoteConfigViewModel viewModel);
  }
}
