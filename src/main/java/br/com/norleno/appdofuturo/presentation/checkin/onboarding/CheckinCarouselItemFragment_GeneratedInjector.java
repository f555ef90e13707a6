package br.com.norleno.appdofuturo.presentation.checkin.onboarding;

/**
 * The injection component implements this to fill in CheckinCarouselItemFragment's injected fields.
 */
public interface CheckinCarouselItemFragment_GeneratedInjector {
  void injectCheckinCarouselItemFragment(CheckinCarouselItemFragment checkinCarouselItemFragment);
}
