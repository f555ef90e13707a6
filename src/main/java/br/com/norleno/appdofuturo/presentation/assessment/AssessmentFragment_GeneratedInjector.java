package br.com.norleno.appdofuturo.presentation.assessment;

/**
 * The injection component implements this to fill in AssessmentFragment's injected fields.
 */
public interface AssessmentFragment_GeneratedInjector {
  void injectAssessmentFragment(AssessmentFragment assessmentFragment);
}
