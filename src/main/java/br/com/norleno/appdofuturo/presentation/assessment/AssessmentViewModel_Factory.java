/*
 * Builds AssessmentViewModel objects from a RetrofitRepository. get() fetches the repository from
 * its provider and hands it to newInstance, which calls the constructor. create keeps the provider
 * for repeated use.
 */
package br.com.norleno.appdofuturo.presentation.assessment;

import br.com.norleno.appdofuturo.data.RetrofitRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssessmentViewModel_Factory implements Factory<AssessmentViewModel> {
  private final Provider<RetrofitRepository> retrofitRepositoryProvider;

  private AssessmentViewModel_Factory(Provider<RetrofitRepository> retrofitRepositoryProvider) {
    this.retrofitRepositoryProvider = retrofitRepositoryProvider;
  }

  @Override
  public AssessmentViewModel get() {
    // Each call creates a separate view model, while the repository may or may not be shared
    // depending on the provider's binding.
    return newInstance(retrofitRepositoryProvider.get());
  }

  public static AssessmentViewModel_Factory create(
      Provider<RetrofitRepository> retrofitRepositoryProvider) {
    return new AssessmentViewModel_Factory(retrofitRepositoryProvider);
  }

  public static AssessmentViewModel newInstance(RetrofitRepository retrofitRepository) {
    return new AssessmentViewModel(retrofitRepository);
  }
}
