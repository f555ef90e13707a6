/*
 * Declares two Dagger modules that both use LoggedFeatureViewModel as a lazy class key in
 * class-keyed maps. KeyModule maps that key to a constant true. BindsModule maps the same key to
 * the injected view model, typed as ViewModel.
 */
package br.com.norleno.appdofuturo.presentation.loggedFeature;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoggedFeatureViewModel_HiltModules {
  private LoggedFeatureViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LoggedFeatureViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LoggedFeatureViewModel.class)
    public abstract ViewModel binds(LoggedFeatureViewModel vm);
  }
}
