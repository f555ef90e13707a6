/*
 * Registers ClosestUnityViewModel in Dagger map multibindings under a lazy class key. BindsModule
 * maps that key to the view model, typed as ViewModel, and KeyModule maps the same key to a
 * boolean.
 */
package br.com.norleno.appdofuturo.presentation.totem.closestUnity;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ClosestUnityViewModel_HiltModules {
  private ClosestUnityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        ClosestUnityViewModel.class
    )
    public abstract ViewModel binds(ClosestUnityViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the constant true, so this entry records only that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        ClosestUnityViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
