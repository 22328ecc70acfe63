/*
 * Dagger factory for PackingViewModel. Every get() resolves a PackingRepository from its provider
 * and builds a fresh view model with it. create() wires the factory, and newInstance() builds an
 * instance directly from a given repository.
 */
package com.velmebex.express.amazon.packing;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PackingViewModelFactory implements Factory<PackingViewModel> {
  public final Provider<PackingRepository> repositoryProvider;

  public PackingViewModelFactory(Provider<PackingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PackingViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PackingViewModelFactory create(Provider<PackingRepository> repositoryProvider) {
    return new PackingViewModelFactory(repositoryProvider);
  }

  public static PackingViewModel newInstance(PackingRepository repository) {
    return new PackingViewModel(repository);
  }
}
