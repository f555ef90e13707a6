/*
 * Provides two Dagger modules keyed lazily by PointOfCareDetailViewModel's class: BindsModule adds
 * the view model to a ViewModel map and KeyModule adds the constant true to a boolean map under
 * that key.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PointOfCareDetailViewModel_HiltModules {
  private PointOfCareDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * Private constructors here and below keep these module holders from being instantiated.
     */
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PointOfCareDetailViewModel.class)
    public abstract ViewModel binds(PointOfCareDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PointOfCareDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
