/*
 * Declares two Dagger modules keyed by HealthCareViewModel.class. BindsModule enters the view
 * model into a map of ViewModel bindings, and KeyModule enters true into a Boolean map under the
 * same key.
 */
package br.com.norleno.appdofuturo.presentation.healthCare;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HealthCareViewModel_HiltModules {
  private HealthCareViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HealthCareViewModel.class)
    public abstract ViewModel binds(HealthCareViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HealthCareViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
