/*
 * Dagger factory for MainViewModel. Each get() call pulls a MainRepository from the provider and
 * hands it to a new view model; create() wraps the provider, and newInstance() does the
 * construction without one.
 */
package com.velmebex.express.amazon.main;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import app.repository.MainRepository;

@DaggerGenerated
public final class MainViewModelFactory implements dagger.internal.Factory<MainViewModel> {
  public final Provider<MainRepository> repositoryProvider;

  public MainViewModelFactory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MainViewModelFactory create(Provider<MainRepository> repositoryProvider) {
    return new MainViewModelFactory(repositoryProvider);
  }

  public static MainViewModel newInstance(MainRepository repository) {
    return new MainViewModel(repository);
  }
}
