/*
 * Builds CheckinFormViewModel instances on demand. create stores a FirebaseRepository provider,
 * and each get() reads that provider once and hands the result to newInstance, so every get() call
 * constructs a new view model.
 */
package br.com.norleno.appdofuturo.presentation.checkin.form;

import br.com.norleno.appdofuturo.data.FirebaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CheckinFormViewModel_Factory implements Factory<CheckinFormViewModel> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private CheckinFormViewModel_Factory(Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public CheckinFormViewModel get() {
    return newInstance(firebaseRepositoryProvider.get());
  }

  public static CheckinFormViewModel_Factory create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new CheckinFormViewModel_Factory(firebaseRepositoryProvider);
  }

  // Static path that skips the provider, for callers that already hold a FirebaseRepository.
  public static CheckinFormViewModel newInstance(FirebaseRepository firebaseRepository) {
    return new CheckinFormViewModel(firebaseRepository);
  }
}
