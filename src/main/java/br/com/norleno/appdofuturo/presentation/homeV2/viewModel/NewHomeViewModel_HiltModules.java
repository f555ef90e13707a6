package br.com.norleno.appdofuturo.presentation.homeV2.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewHomeViewModel_HiltModules {
  private NewHomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds NewHomeViewModel into the ViewModel map under its class key, so it can be looked up by
     * class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NewHomeViewModel.class)
    public abstract ViewModel binds(NewHomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a constant true under the same class key to a second map. Both entries must use the
     * same key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NewHomeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
