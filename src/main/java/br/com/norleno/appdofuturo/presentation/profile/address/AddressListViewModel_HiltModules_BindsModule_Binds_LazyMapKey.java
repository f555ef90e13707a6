/*
 * String key for the address list ViewModel binding, equal to its fully qualified class name.
 */
package br.com.norleno.appdofuturo.presentation.profile.address;

public final class AddressListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AddressListViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel";
}
