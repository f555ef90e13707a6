/*
 * Fills two fields of an existing PointOfCareDetailFragment, sharedPref and firebaseRepository,
 * from two providers. create captures the providers; injectMembers draws one value from each and
 * passes it to the matching static setter, which writes the field directly.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.detail;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PointOfCareDetailFragment_MembersInjector implements MembersInjector<PointOfCareDetailFragment> {
  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private PointOfCareDetailFragment_MembersInjector(Provider<SharedPref> sharedPrefProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public void injectMembers(PointOfCareDetailFragment instance) {
    // Order here is SharedPref first, then FirebaseRepository; if the second provider throws, the
    // first field is already set.
    injectSharedPref(instance, sharedPrefProvider.get());
    injectFirebaseRepository(instance, firebaseRepositoryProvider.get());
  }

  public static MembersInjector<PointOfCareDetailFragment> create(
      Provider<SharedPref> sharedPrefProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new PointOfCareDetailFragment_MembersInjector(sharedPrefProvider,
        firebaseRepositoryProvider);
  }

  /**
   * Static and public so a caller can set the field with a value it already holds, bypassing the
   * providers.
   */
  public static void injectSharedPref(PointOfCareDetailFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectFirebaseRepository(PointOfCareDetailFragment instance,
      FirebaseRepository firebaseRepository) {
    instance.firebaseRepository = firebaseRepository;
  }
}
