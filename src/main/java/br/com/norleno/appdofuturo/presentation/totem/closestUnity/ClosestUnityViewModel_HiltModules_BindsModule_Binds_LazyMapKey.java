/*
 * Stores the view model's fully qualified class name as the lazy map key, with a static field
 * typed to that class.
 */
package br.com.norleno.appdofuturo.presentation.totem.closestUnity;

public final class ClosestUnityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel";

  static ClosestUnityViewModel keepFieldType;
}
