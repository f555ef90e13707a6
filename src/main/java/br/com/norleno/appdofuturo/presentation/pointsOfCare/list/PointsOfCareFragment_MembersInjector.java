/*
 * Fills a PointsOfCareFragment's firebaseRepository and sharedPref fields for Dagger. create
 * stores one Provider per field, and injectMembers asks each provider for a value and assigns it
 * through the static inject methods. Those methods write the fields directly, so the fields must
 * stay non-private and keep the names recorded in InjectedFieldSignature.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.core.utils.SharedPref;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PointsOfCareFragment_MembersInjector implements MembersInjector<PointsOfCareFragment> {
  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private PointsOfCareFragment_MembersInjector(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  // Asks each provider in turn, firebaseRepository first. If a provider throws, the later field
  // stays unset.
  @Override
  public void injectMembers(PointsOfCareFragment instance) {
    injectFirebaseRepository(instance, firebaseRepositoryProvider.get());
    injectSharedPref(instance, sharedPrefProvider.get());
  }

  public static MembersInjector<PointsOfCareFragment> create(
      Provider<FirebaseRepository> firebaseRepositoryProvider,
      Provider<SharedPref> sharedPrefProvider) {
    return new PointsOfCareFragment_MembersInjector(firebaseRepositoryProvider, sharedPrefProvider);
  }

  // Static so that other Dagger code can set this single field without building an injector.
  @InjectedFieldSignature("br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment.firebaseRepository")
  public static void injectFirebaseRepository(PointsOfCareFragment instance,
      FirebaseRepository firebaseRepository) {
    instance.firebaseRepository = firebaseRepository;
  }

  @InjectedFieldSignature("br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment.sharedPref")
  public static void injectSharedPref(PointsOfCareFragment instance, SharedPref sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
