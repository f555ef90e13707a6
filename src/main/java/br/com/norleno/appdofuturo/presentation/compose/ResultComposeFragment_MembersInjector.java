/*
 * Sets the single SharedPref dependency on a ResultComposeFragment that already exists. create
 * keeps the provider, and each injectMembers call takes a value from it and writes it into the
 * fragment's sharedPref field.
 */
package br.com.norleno.appdofuturo.presentation.compose;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ResultComposeFragment_MembersInjector implements MembersInjector<ResultComposeFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private ResultComposeFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ResultComposeFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ResultComposeFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new ResultComposeFragment_MembersInjector(sharedPrefProvider);
  }

  /**
   * Static and usable without an injector; the field must be non-private for this direct
   * assignment.
   */
  public static void injectSharedPref(ResultComposeFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
