/*
 * Dagger factory for PackingRepository. Each get() asks the data-source provider for a
 * PackingDataSource and builds a new repository around it. Whether the data source is shared
 * therefore depends on that provider, not on this class.
 */
package com.velmebex.express.amazon.packing;

import com.velmebex.express.amazon.packing.data.PackingDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PackingRepositoryFactory implements Factory<PackingRepository> {
  public final Provider<PackingDataSource> dataSourceProvider;

  public PackingRepositoryFactory(Provider<PackingDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PackingRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static PackingRepositoryFactory create(Provider<PackingDataSource> dataSourceProvider) {
    return new PackingRepositoryFactory(dataSourceProvider);
  }

  public static PackingRepository newInstance(PackingDataSource dataSource) {
    return new PackingRepository(dataSource);
  }
}
