/*
 * Registers ActionCallViewModel under one class key in two maps. BindsModule maps the key to the
 * view model itself, exposed as a ViewModel, and KeyModule maps the same key to the constant true.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActionCallViewModel_HiltModules {
  private ActionCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActionCallViewModel.class)
    public abstract ViewModel binds(ActionCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActionCallViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
