/*
 * Creates ShopRepository objects for Dagger. get takes a ShopDataSource from the provider on every
 * call and passes it to the constructor. create and newInstance let wiring code build the factory
 * or a repository directly.
 */
package com.velmebex.express.amazon.shop;

import com.velmebex.express.amazon.shop.data.ShopDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ShopRepositoryFactory implements Factory<ShopRepository> {
  public final Provider<ShopDataSource> dataSourceProvider;

  public ShopRepositoryFactory(Provider<ShopDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ShopRepository get() {
    // Whether each call receives a new data source depends on how the provider is scoped.
    return newInstance(dataSourceProvider.get());
  }

  public static ShopRepositoryFactory create(Provider<ShopDataSource> dataSourceProvider) {
    return new ShopRepositoryFactory(dataSourceProvider);
  }

  public static ShopRepository newInstance(ShopDataSource dataSource) {
    return new ShopRepository(dataSource);
  }
}
