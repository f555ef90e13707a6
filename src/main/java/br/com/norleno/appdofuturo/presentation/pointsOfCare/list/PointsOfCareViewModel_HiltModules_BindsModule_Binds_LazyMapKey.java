package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

/**
 * Holds the class name used as the lazy map key for the view model binding.
 */
public final class PointsOfCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PointsOfCareViewModel keepFieldType;

  /**
   * Must equal PointsOfCareViewModel's fully qualified name, so any rename or package move has to
   * update it.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel";
}
