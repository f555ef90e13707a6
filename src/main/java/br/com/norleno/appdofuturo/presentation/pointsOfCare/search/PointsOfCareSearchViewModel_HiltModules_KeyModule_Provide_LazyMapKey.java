/*
 * Carries the flag entry's class key as a string; it matches the ViewModel's fully qualified name.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

public final class PointsOfCareSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PointsOfCareSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel";
}
