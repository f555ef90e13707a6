/*
 * Stores as text the lazy class key name for the AssessmentViewModel entry contributed by
 * BindsModule.
 */
package br.com.norleno.appdofuturo.presentation.assessment;

public final class AssessmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static AssessmentViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel";
}
