/*
 * String class key for the profile flag entry, kept equal to the same name.
 */
package br.com.norleno.appdofuturo.presentation.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel";
}
