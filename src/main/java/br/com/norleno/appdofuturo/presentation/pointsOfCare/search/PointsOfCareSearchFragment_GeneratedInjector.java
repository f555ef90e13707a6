package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

/**
 * The injection component implements this to fill in PointsOfCareSearchFragment's injected fields.
 */
public interface PointsOfCareSearchFragment_GeneratedInjector {
  void injectPointsOfCareSearchFragment(PointsOfCareSearchFragment pointsOfCareSearchFragment);
}
