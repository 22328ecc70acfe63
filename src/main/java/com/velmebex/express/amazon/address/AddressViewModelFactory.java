/*
 * Dagger factory for AddressViewModel: get() takes an AddressRepository from the provider and
 * passes it to newInstance, which calls the view-model constructor.
 */
package com.velmebex.express.amazon.address;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AddressViewModelFactory implements Factory<AddressViewModel> {
  public final Provider<AddressRepository> repositoryProvider;

  public AddressViewModelFactory(Provider<AddressRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddressViewModel get() {
    // A fresh view model is built on each call; any sharing of the repository depends on the
    // provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static AddressViewModelFactory create(Provider<AddressRepository> repositoryProvider) {
    return new AddressViewModelFactory(repositoryProvider);
  }

  public static AddressViewModel newInstance(AddressRepository repository) {
    return new AddressViewModel(repository);
  }
}
