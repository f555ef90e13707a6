/*
 * Registers ScheduleTicketFragmentViewModel with Hilt's view-model lookup through two map
 * contributions keyed by its class. BindsModule maps that key to the view model, and KeyModule
 * maps the same key to true.
 */
package br.com.norleno.appdofuturo.presentation.totem;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScheduleTicketFragmentViewModel_HiltModules {
  private ScheduleTicketFragmentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScheduleTicketFragmentViewModel.class)
    public abstract ViewModel binds(ScheduleTicketFragmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScheduleTicketFragmentViewModel.class)
    public static boolean provide() {
      // The value is a constant marker, so only the presence of an entry under the class key
      // matters.
      return true;
    }
  }
}
