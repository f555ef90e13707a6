/*
 * Adds ExamManualSearchViewModel to two maps keyed by its class. BindsModule stores the view model
 * as a ViewModel under that key. KeyModule stores a boolean under the same key, so both maps can
 * be queried with ExamManualSearchViewModel's class.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExamManualSearchViewModel_HiltModules {
  private ExamManualSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExamManualSearchViewModel.class)
    public abstract ViewModel binds(ExamManualSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExamManualSearchViewModel.class)
    public static boolean provide() {
      // The result is fixed: every call returns true for this key.
      return true;
    }
  }
}
