/*
 * String class key for the profile ViewModel binding; must match the class's full name.
 */
package br.com.norleno.appdofuturo.presentation.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel";
}
