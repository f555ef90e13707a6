/*
 * Registers AddressListViewModel twice under its class key: BindsModule maps the key to the
 * ViewModel itself, KeyModule maps it to true.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddressListViewModel_HiltModules {
  private AddressListViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddressListViewModel.class)
    public abstract ViewModel binds(AddressListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddressListViewModel.class)
    public static boolean provide() {
      // Constant true; the presence of an entry under this key is what carries meaning, not the
      // value.
      return true;
    }
  }
}
