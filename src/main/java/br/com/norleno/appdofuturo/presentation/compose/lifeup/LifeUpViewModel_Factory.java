/*
 * Supplies LifeUpViewModel instances to Dagger. The view model takes no dependencies, so get just
 * calls newInstance, and create returns one shared factory held lazily in InstanceHolder.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup;

import dagger.internal.Factory;

public final class LifeUpViewModel_Factory implements Factory<LifeUpViewModel> {
  @Override
  public LifeUpViewModel get() {
    return newInstance();
  }

  public static LifeUpViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LifeUpViewModel newInstance() {
    return new LifeUpViewModel();
  }

  private static final class InstanceHolder {
    static final LifeUpViewModel_Factory INSTANCE = new LifeUpViewModel_Factory();
  }
}
