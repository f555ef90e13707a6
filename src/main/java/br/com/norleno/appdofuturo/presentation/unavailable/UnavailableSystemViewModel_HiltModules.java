/*
 * Registers UnavailableSystemViewModel in Hilt's view-model multibindings. BindsModule adds the
 * injected instance to a ViewModel map keyed lazily by its class. KeyModule adds a true entry
 * under the same key, marking the class as injectable.
 */
package br.com.norleno.appdofuturo.presentation.unavailable;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UnavailableSystemViewModel_HiltModules {
  private UnavailableSystemViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UnavailableSystemViewModel.class)
    public abstract ViewModel binds(UnavailableSystemViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UnavailableSystemViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
