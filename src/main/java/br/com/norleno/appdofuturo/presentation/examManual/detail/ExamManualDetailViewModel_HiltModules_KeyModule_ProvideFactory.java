/*
 * Provides the Boolean map entry declared in ExamManualDetailViewModel_HiltModules.KeyModule by
 * delegating to its provide, so the value is true. create returns one shared instance built lazily
 * by InstanceHolder, and get autoboxes the result.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail;

import dagger.internal.Factory;

public final class ExamManualDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExamManualDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExamManualDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ExamManualDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExamManualDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
