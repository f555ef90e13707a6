/*
 * Holds, as a string, the fully qualified class name used as the lazy map key for the BindsModule
 * entry.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig;

public final class RemoteConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel";

  static RemoteConfigViewModel keepFieldType;
}
