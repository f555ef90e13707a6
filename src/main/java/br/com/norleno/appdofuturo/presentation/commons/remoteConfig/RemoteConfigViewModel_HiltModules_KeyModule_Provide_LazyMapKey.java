/*
 * Carries the same class-name string as the BindsModule key holder, so the KeyModule entry uses
 * the same map key.
 */
package br.com.norleno.appdofuturo.presentation.commons.remoteConfig;

public final class RemoteConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel";

  static RemoteConfigViewModel keepFieldType;
}
