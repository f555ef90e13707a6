/*
 * Builds ActionCallViewModel instances on demand. create stores a FirebaseRepository provider, and
 * each get() reads that provider once and hands the result to newInstance, so every get() call
 * constructs a new view model.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall;

import br.com.norleno.appdofuturo.data.FirebaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActionCallViewModel_Factory implements Factory<ActionCallViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private ActionCallViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public ActionCallViewModel get() {
    return newInstance(firebaseRepositoryProvider.get());
  }

  public static ActionCallViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new ActionCallViewModel_Factory(firebaseRepositoryProvider);
  }

  // Static path that skips the provider, for callers already holding a FirebaseRepository.
  public static ActionCallViewModel newInstance(FirebaseRepository firebaseRepository) {
    return new ActionCallViewModel(firebaseRepository);
  }
}
