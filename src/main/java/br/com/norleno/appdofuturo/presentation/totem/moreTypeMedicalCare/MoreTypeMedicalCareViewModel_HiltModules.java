/*
 * Registers MoreTypeMedicalCareViewModel with Hilt under one lazy class key in two maps.
 * BindsModule maps the key to the view model itself, typed as ViewModel, and KeyModule maps the
 * same key to a boolean.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoreTypeMedicalCareViewModel_HiltModules {
  private MoreTypeMedicalCareViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MoreTypeMedicalCareViewModel.class)
    public abstract ViewModel binds(MoreTypeMedicalCareViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MoreTypeMedicalCareViewModel.class)
    public static boolean provide() {
      // Always true, so this entry conveys only that the key exists.
      return true;
    }
  }
}
