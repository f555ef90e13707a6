/*
 * Holds the fully qualified ExamManualDetailViewModel class name, the string form of the
 * BindsModule map key.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

public final class ExamManualDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel";

  static ExamManualDetailViewModel keepFieldType;
}
