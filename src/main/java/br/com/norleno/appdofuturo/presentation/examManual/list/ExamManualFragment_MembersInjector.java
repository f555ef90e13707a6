/*
 * Fills the two injectable fields of an ExamManualFragment. The injector keeps one provider per
 * dependency, and injectMembers resolves each provider and hands the value to a static setter that
 * assigns the fragment field directly. Callers that already hold the instances can call the
 * setters themselves and skip the providers.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ExamManualFragment_MembersInjector implements MembersInjector<ExamManualFragment> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private ExamManualFragment_MembersInjector(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public void injectMembers(ExamManualFragment instance) {
    // Each injectMembers call resolves both providers again, so whether the fragment gets a shared
    // or a new instance depends on the provider. The repository is set before the preference
    // store.
    injectFirebaseRepository(instance, firebaseRepositoryProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<ExamManualFragment> create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new ExamManualFragment_MembersInjector(firebaseRepositoryProvider, sharedPrefProvider);
  }

  public static void injectFirebaseRepository(ExamManualFragment instance,
      FirebaseRepository firebaseRepository) {
    // The field is assigned directly, so it must not be private in ExamManualFragment.
    instance.firebaseRepository = firebaseRepository;
  }

  public static void injectSharedPref(ExamManualFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
