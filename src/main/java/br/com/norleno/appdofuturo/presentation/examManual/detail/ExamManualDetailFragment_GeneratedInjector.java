package br.com.norleno.appdofuturo.presentation.examManual.detail;

/**
 * The injection component implements this to fill in ExamManualDetailFragment's injected fields.
 */
public interface ExamManualDetailFragment_GeneratedInjector {
  void injectExamManualDetailFragment(ExamManualDetailFragment examManualDetailFragment);
}
