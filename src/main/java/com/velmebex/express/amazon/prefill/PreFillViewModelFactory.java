/*
 * Builds PreFillViewModel instances: each get() pulls a PreFillRepository from its provider and
 * constructs a new view model around it. The result is what BindsModule binds into the view-model
 * map.
 */
package com.velmebex.express.amazon.prefill;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PreFillViewModelFactory implements Factory<PreFillViewModel> {
  public final Provider<PreFillRepository> repositoryProvider;

  public PreFillViewModelFactory(Provider<PreFillRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PreFillViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PreFillViewModelFactory create(Provider<PreFillRepository> repositoryProvider) {
    return new PreFillViewModelFactory(repositoryProvider);
  }

  public static PreFillViewModel newInstance(PreFillRepository repository) {
    return new PreFillViewModel(repository);
  }
}
