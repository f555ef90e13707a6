package br.com.norleno.appdofuturo.presentation.commons.bottomSheet;

/**
 * The injection component implements this to fill in CustomExamBottomSheet's injected fields.
 */
public interface CustomExamBottomSheet_GeneratedInjector {
  void injectCustomExamBottomSheet(CustomExamBottomSheet customExamBottomSheet);
}
