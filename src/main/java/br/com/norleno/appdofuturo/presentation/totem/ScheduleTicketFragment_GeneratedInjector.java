package br.com.norleno.appdofuturo.presentation.totem;

/**
 * The injection component implements this to fill in ScheduleTicketFragment's injected fields.
 */
public interface ScheduleTicketFragment_GeneratedInjector {
  void injectScheduleTicketFragment(ScheduleTicketFragment scheduleTicketFragment);
}
