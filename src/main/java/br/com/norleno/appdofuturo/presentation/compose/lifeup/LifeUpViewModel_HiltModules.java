/*
 * Registers LifeUpViewModel in Dagger map multibindings under a lazily resolved class key.
 * BindsModule puts the view model into a map of ViewModel values. KeyModule puts true into a
 * Boolean map under the same key. The outer class only groups the two modules and has a private
 * constructor.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LifeUpViewModel_HiltModules {
  private LifeUpViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LifeUpViewModel.class)
    public abstract ViewModel binds(LifeUpViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LifeUpViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
