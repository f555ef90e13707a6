/*
 * Names the map key used by KeyModule.provide as the fully qualified class name in a string. The
 * typed static field ties the same class to this holder by type.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list;

public final class ExamManualViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ExamManualViewModel keepFieldType;

  public static String lazyClassKeyName =
      "br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel";
}
