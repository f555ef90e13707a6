package br.com.norleno.appdofuturo.presentation.commons.bottomSheet;

/**
 * The injection component implements this to fill in ProfileBottomSheet's injected fields.
 */
public interface ProfileBottomSheet_GeneratedInjector {
  void injectProfileBottomSheet(ProfileBottomSheet profileBottomSheet);
}
