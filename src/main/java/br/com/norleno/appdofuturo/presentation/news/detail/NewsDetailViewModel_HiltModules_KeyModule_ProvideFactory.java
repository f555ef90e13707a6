/*
 * Supplies KeyModule's map value as a boxed Boolean: get calls provide, which returns
 * KeyModule.provide(). create returns a single shared instance, built the first time the holder
 * class is used.
 */
package br.com.norleno.appdofuturo.presentation.news.detail;

import dagger.internal.Factory;

public final class NewsDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewsDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewsDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NewsDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewsDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
