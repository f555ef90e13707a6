/*
 * Gives the key of the KeyModule.provide map entry as the fully qualified class name in a string.
 * The static field typed ExamManualSearchViewModel links that class to this holder by type.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search;

public final class ExamManualSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ExamManualSearchViewModel keepFieldType;

  public static String lazyClassKeyName =
      "br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel";
}
