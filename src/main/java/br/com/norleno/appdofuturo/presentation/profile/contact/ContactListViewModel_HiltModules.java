/*
 * Registers ContactListViewModel with Hilt's view-model lookup through two map contributions keyed
 * by its class. BindsModule maps that key to the view model itself, and KeyModule maps the same
 * key to true.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContactListViewModel_HiltModules {
  private ContactListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContactListViewModel.class)
    public abstract ViewModel binds(ContactListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContactListViewModel.class)
    public static boolean provide() {
      // The value is a fixed marker: what matters is that an entry exists under this class key.
      return true;
    }
  }
}
