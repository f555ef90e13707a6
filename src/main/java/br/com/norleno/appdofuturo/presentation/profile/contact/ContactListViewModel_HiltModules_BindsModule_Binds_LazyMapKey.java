/*
 * Pairs the binds map key's class name string with a null field typed to ContactListViewModel.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact;

public final class ContactListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContactListViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel";
}
