/*
 * Holds the fully qualified LifeUpViewModel class name, the string form of the BindsModule map
 * key.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

public final class LifeUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel";

  static LifeUpViewModel keepFieldType;
}
