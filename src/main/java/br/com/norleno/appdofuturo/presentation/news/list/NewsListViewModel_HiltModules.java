/*
 * Holds two Dagger modules keyed lazily by NewsListViewModel's class: BindsModule adds the view
 * model to a ViewModel map, and KeyModule adds the constant true to a boolean map under the same
 * key.
 */
package br.com.norleno.appdofuturo.presentation.news.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewsListViewModel_HiltModules {
  private NewsListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds reuses the view model's existing binding as the map value, so no construction code is
     * written here.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NewsListViewModel.class)
    public abstract ViewModel binds(NewsListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewsListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
