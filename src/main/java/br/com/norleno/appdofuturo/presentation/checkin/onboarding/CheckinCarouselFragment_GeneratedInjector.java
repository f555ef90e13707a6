package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

/**
 * The injection component implements this to fill in CheckinCarouselFragment's injected fields.
 */
public interface CheckinCarouselFragment_GeneratedInjector {
  void injectCheckinCarouselFragment(CheckinCarouselFragment checkinCarouselFragment);
}
