package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail;

/**
 * The injection component implements this to fill in PointOfCareDetailFragment's injected fields.
 */
public interface PointOfCareDetailFragment_GeneratedInjector {
  void injectPointOfCareDetailFragment(PointOfCareDetailFragment pointOfCareDetailFragment);
}
