/*
 * Builds a MaterialRepository for Dagger: get() asks the provider for a MaterialDataSource and
 * passes it to newInstance, which calls the repository constructor.
 */
package com.velmebex.express.amazon.material;

import com.velmebex.express.amazon.material.data.MaterialDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MaterialRepositoryFactory implements Factory<MaterialRepository> {
  public final Provider<MaterialDataSource> dataSourceProvider;

  public MaterialRepositoryFactory(Provider<MaterialDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * Each call builds a new repository and asks the provider again, so any sharing of instances
   * depends on how the provider is scoped.
   */
  @Override
  public MaterialRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static MaterialRepositoryFactory create(Provider<MaterialDataSource> dataSourceProvider) {
    return new MaterialRepositoryFactory(dataSourceProvider);
  }

  public static MaterialRepository newInstance(MaterialDataSource dataSource) {
    return new MaterialRepository(dataSource);
  }
}
