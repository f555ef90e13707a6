/*
 * Registers MedicalRequestSendImageViewModel in Dagger multibinding maps under a LazyClassKey of
 * its class. KeyModule contributes a true flag, and BindsModule contributes the view model typed
 * as ViewModel.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MedicalRequestSendImageViewModel_HiltModules {
  private MedicalRequestSendImageViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MedicalRequestSendImageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The method is abstract and has no body. Dagger takes the instance from the view model's own
     * binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MedicalRequestSendImageViewModel.class)
    public abstract ViewModel binds(MedicalRequestSendImageViewModel vm);
  }
}
