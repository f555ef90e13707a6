/*
 * Records the BindsModule map key as a class-name string, and keepFieldType holds a reference
 * typed to that class.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall;

public final class ActionCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel";

  static ActionCallViewModel keepFieldType;
}
