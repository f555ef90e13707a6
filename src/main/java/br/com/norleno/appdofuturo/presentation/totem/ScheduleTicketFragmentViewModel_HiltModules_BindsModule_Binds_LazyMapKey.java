/*
 * Pairs the binds map key's class name string with a null field typed to
 * ScheduleTicketFragmentViewModel.
 */
package br.com.norleno.appdofuturo.presentation.totem;

public final class ScheduleTicketFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ScheduleTicketFragmentViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel";
}
