/*
 * Places AssessmentViewModel into two Dagger maps with its class as the key. KeyModule contributes
 * the value true, and BindsModule binds the view model itself as a ViewModel entry; both use lazy
 * class keys.
 */
package br.com.norleno.appdofuturo.presentation.assessment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssessmentViewModel_HiltModules {
  private AssessmentViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(AssessmentViewModel.class)
    public static boolean provide() {return true;}
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AssessmentViewModel.class)
    public abstract ViewModel binds(AssessmentViewModel vm);
  }
}
