/*
 * Fills the repository field of a points-of-care search fragment: create wraps a provider, and
 * injectMembers asks it for a repository on every call and hands the result to
 * injectFirebaseRepository, which writes it straight into the fragment's field.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search;

import br.com.norleno.appdofuturo.data.FirebaseRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PointsOfCareSearchFragment_MembersInjector implements MembersInjector<PointsOfCareSearchFragment> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private PointsOfCareSearchFragment_MembersInjector(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public void injectMembers(PointsOfCareSearchFragment instance) {
    // Calls get() each time, so injecting the same fragment twice may assign a different
    // repository, depending on how the provider is bound.
    injectFirebaseRepository(instance, firebaseRepositoryProvider.get());
  }

  public static MembersInjector<PointsOfCareSearchFragment> create(
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new PointsOfCareSearchFragment_MembersInjector(firebaseRepositoryProvider);
  }

  public static void injectFirebaseRepository(PointsOfCareSearchFragment instance,
      FirebaseRepository firebaseRepository) {
    instance.firebaseRepository = firebaseRepository;
  }
}
