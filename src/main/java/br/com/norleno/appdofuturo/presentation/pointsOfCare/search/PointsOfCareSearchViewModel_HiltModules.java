/*
 * Registers the search ViewModel in two maps keyed by its class: BindsModule adds the instance as
 * a ViewModel entry and KeyModule adds a true flag under the same key.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PointsOfCareSearchViewModel_HiltModules {
  private PointsOfCareSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PointsOfCareSearchViewModel.class)
    public abstract ViewModel binds(PointsOfCareSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PointsOfCareSearchViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
