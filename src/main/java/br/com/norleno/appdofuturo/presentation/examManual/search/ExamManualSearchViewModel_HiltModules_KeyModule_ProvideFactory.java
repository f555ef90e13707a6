/*
 * Exposes the KeyModule flag for ExamManualSearchViewModel as a Factory of Boolean. get boxes the
 * value from provide, which simply calls KeyModule.provide. create always returns the single
 * instance in InstanceHolder, which the JVM creates lazily and thread-safely when that holder is
 * first touched.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search;

import dagger.internal.Factory;

public final class ExamManualSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExamManualSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExamManualSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ExamManualSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExamManualSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
