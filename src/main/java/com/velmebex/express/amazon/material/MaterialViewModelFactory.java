/*
 * Builds a MaterialViewModel for Dagger: get() takes a MaterialRepository from the provider and
 * passes it to newInstance, which calls the constructor.
 */
package com.velmebex.express.amazon.material;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MaterialViewModelFactory implements Factory<MaterialViewModel> {
  public final Provider<MaterialRepository> repositoryProvider;

  public MaterialViewModelFactory(Provider<MaterialRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MaterialViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MaterialViewModelFactory create(
      Provider<MaterialRepository> repositoryProvider) {
    return new MaterialViewModelFactory(repositoryProvider);
  }

  public static MaterialViewModel newInstance(MaterialRepository repository) {
    return new MaterialViewModel(repository);
  }
}
