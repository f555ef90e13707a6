/*
 * Registers PointsOfCareViewModel with Hilt's view model maps. BindsModule puts the instance into
 * a map of ViewModel keyed by its class, and KeyModule puts a true marker under the same key so
 * the class is recorded as available.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PointsOfCareViewModel_HiltModules {
  private PointsOfCareViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(PointsOfCareViewModel.class)
    @Binds
    @IntoMap
    public abstract ViewModel binds(PointsOfCareViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is only a marker. The key carries the information, and true records that a binding
     * exists for this class.
     */
    @LazyClassKey(PointsOfCareViewModel.class)
    @Provides
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }
}
