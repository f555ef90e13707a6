/*
 * Registers AvailableUnitsViewModel in Hilt's view-model multibindings. BindsModule adds the
 * injected instance to a ViewModel map keyed lazily by its class. KeyModule adds a true entry
 * under the same key, marking the class as an injectable view model.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AvailableUnitsViewModel_HiltModules {
  private AvailableUnitsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AvailableUnitsViewModel.class)
    public abstract ViewModel binds(AvailableUnitsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AvailableUnitsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
