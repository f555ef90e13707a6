/*
 * Exposes the KeyModule marker as a factory. get boxes the result of provide, which only delegates
 * to KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.totem;

import dagger.internal.Factory;

public final class ScheduleTicketFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScheduleTicketFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // create returns one shared, stateless instance, created lazily when the holder class first
    // loads.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScheduleTicketFragmentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ScheduleTicketFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScheduleTicketFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
