package br.com.norleno.appdofuturo.presentation.examManual.search;

/**
 * The injection component implements this to fill in ExamManualSearchFragment's injected fields.
 */
public interface ExamManualSearchFragment_GeneratedInjector {
  void injectExamManualSearchFragment(ExamManualSearchFragment examManualSearchFragment);
}
