/*
 * Wraps KeyModule's constant true value in a Dagger Factory. create always returns one shared
 * instance kept in a lazily loaded holder class, and get and provide both forward to
 * KeyModule.provide.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PointsOfCareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PointsOfCareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PointsOfCareViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialized the first time create reads INSTANCE, and JVM class
  // initialization makes that one-time creation thread-safe.
  private static final class InstanceHolder {
    static final PointsOfCareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PointsOfCareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
