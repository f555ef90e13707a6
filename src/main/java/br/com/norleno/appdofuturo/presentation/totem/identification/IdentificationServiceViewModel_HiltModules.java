/*
 * Registers IdentificationServiceViewModel in Dagger map multibindings under a lazy class key.
 * BindsModule maps the key to the view model, typed as ViewModel. KeyModule maps the same key to a
 * boolean marker.
 */
package br.com.norleno.appdofuturo.presentation.totem.identification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IdentificationServiceViewModel_HiltModules {
  private IdentificationServiceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        IdentificationServiceViewModel.class
    )
    public abstract ViewModel binds(IdentificationServiceViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true, so the entry shows only that the key is registered.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        IdentificationServiceViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
