package br.com.norleno.appdofuturo.presentation.checkin.form;

/**
 * The injection component implements this to fill in CheckinFormFragment's injected fields.
 */
public interface CheckinFormFragment_GeneratedInjector {
  void injectCheckinFormFragment(CheckinFormFragment checkinFormFragment);
}
