/*
 * Records, as a string, the class key under which BindsModule binds MainViewModel.
 */
package br.com.norleno.appdofuturo.presentation;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.MainViewModel";
}
