package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

/**
 * The injection component implements this to fill in PointsOfCareFragment's injected fields.
 */
public interface PointsOfCareFragment_GeneratedInjector {
  void injectPointsOfCareFragment(PointsOfCareFragment pointsOfCareFragment);
}
