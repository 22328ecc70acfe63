/*
 * Creates ShopViewModel objects for Dagger. get reads a ShopRepository from the provider on each
 * call and passes it to the constructor. create wraps a provider, and newInstance builds a view
 * model from an existing repository.
 */
package com.velmebex.express.amazon.shop;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ShopViewModelFactory implements Factory<ShopViewModel> {
  public final Provider<ShopRepository> shopRepositoryProvider;

  public ShopViewModelFactory(Provider<ShopRepository> shopRepositoryProvider) {
    this.shopRepositoryProvider = shopRepositoryProvider;
  }

  @Override
  public ShopViewModel get() {
    // Each call builds a new view model; the repository's lifetime follows its provider.
    return newInstance(shopRepositoryProvider.get());
  }

  public static ShopViewModelFactory create(Provider<ShopRepository> shopRepositoryProvider) {
    return new ShopViewModelFactory(shopRepositoryProvider);
  }

  public static ShopViewModel newInstance(ShopRepository shopRepository) {
    return new ShopViewModel(shopRepository);
  }
}
