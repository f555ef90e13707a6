/*
 * Fills the sharedPref field of an ActionCallFragment. create wraps a SharedPref provider in an
 * injector, and each injectMembers call pulls one value from that provider and passes it to the
 * static injectSharedPref, which only assigns the field.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall;

import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActionCallFragment_MembersInjector implements MembersInjector<ActionCallFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private ActionCallFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ActionCallFragment instance) {
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ActionCallFragment> create(
      Provider<SharedPref> sharedPrefProvider) {
    return new ActionCallFragment_MembersInjector(sharedPrefProvider);
  }

  public static void injectSharedPref(ActionCallFragment instance, SharedPref sharedPref) {
    // This writes the field directly, so the fragment's sharedPref must be reachable from this
    // package and must not be private.
    instance.sharedPref = sharedPref;
  }
}
