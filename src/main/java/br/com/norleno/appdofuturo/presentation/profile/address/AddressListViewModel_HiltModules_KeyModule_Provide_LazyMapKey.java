/*
 * Class key string for the address list flag entry; keep it equal to the class's full name.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

public final class AddressListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AddressListViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel";
}
