/*
 * Registers CheckinCarouselViewModel under one class key in two maps. BindsModule maps the key to
 * the view model itself, exposed as a ViewModel, and KeyModule maps the same key to the constant
 * true.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CheckinCarouselViewModel_HiltModules {
  private CheckinCarouselViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CheckinCarouselViewModel.class)
    public abstract ViewModel binds(CheckinCarouselViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CheckinCarouselViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
