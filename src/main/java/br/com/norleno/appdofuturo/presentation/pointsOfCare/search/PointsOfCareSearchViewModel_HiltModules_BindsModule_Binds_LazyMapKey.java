/*
 * Holds the string key for the ViewModel binding, which must equal the class's fully qualified
 * name.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

public final class PointsOfCareSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PointsOfCareSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel";
}
