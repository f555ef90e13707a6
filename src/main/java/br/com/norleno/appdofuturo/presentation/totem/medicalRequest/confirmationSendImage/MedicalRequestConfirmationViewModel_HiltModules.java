/*
 * Registers MedicalRequestConfirmationViewModel in Dagger map multibindings under a lazy class
 * key. BindsModule maps the key to the view model as a ViewModel, and KeyModule maps the same key
 * to a boolean marker.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MedicalRequestConfirmationViewModel_HiltModules {
  private MedicalRequestConfirmationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        MedicalRequestConfirmationViewModel.class
    )
    public abstract ViewModel binds(MedicalRequestConfirmationViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is fixed at true, so the entry signals only that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        MedicalRequestConfirmationViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
