/*
 * Dagger factory for ApplyViewModel: get() takes an ApplyRepository from the provider and passes
 * it through newInstance to the constructor.
 */
package com.velmebex.express.amazon.apply;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ApplyViewModelFactory implements Factory<ApplyViewModel> {
  public final Provider<ApplyRepository> repositoryProvider;

  public ApplyViewModelFactory(Provider<ApplyRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ApplyViewModel get() {
    // Builds a new view model on each call; the repository's lifetime follows the provider's
    // scope.
    return newInstance(repositoryProvider.get());
  }

  public static ApplyViewModelFactory create(Provider<ApplyRepository> repositoryProvider) {
    return new ApplyViewModelFactory(repositoryProvider);
  }

  public static ApplyViewModel newInstance(ApplyRepository repository) {
    return new ApplyViewModel(repository);
  }
}
