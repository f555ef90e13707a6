package br.com.norleno.appdofuturo.presentation.examManual.list;

/**
 * The injection component implements this to fill in ExamManualFragment's injected fields.
 */
public interface ExamManualFragment_GeneratedInjector {
  void injectExamManualFragment(ExamManualFragment examManualFragment);
}
