/*
 * Class-name string for the KeyModule map key, and keepFieldType holds a typed reference to the
 * view model class.
 */
package br.com.norleno.appdofuturo.presentation.checkin.form;

public final class CheckinFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel";

  static CheckinFormViewModel keepFieldType;
}
