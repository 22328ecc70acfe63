/*
 * Dagger factory that builds an ApplyRepository: get() obtains an ApplyDataSource from the
 * provider and hands it to newInstance, which invokes the repository constructor.
 */
package com.velmebex.express.amazon.apply;

import com.velmebex.express.amazon.apply.data.ApplyDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ApplyRepositoryFactory implements Factory<ApplyRepository> {
  public final Provider<ApplyDataSource> dataSourceProvider;

  public ApplyRepositoryFactory(Provider<ApplyDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ApplyRepository get() {
    // The provider is queried on every call, so sharing of the data source is decided by its
    // scope.
    return newInstance(dataSourceProvider.get());
  }

  public static ApplyRepositoryFactory create(Provider<ApplyDataSource> dataSourceProvider) {
    return new ApplyRepositoryFactory(dataSourceProvider);
  }

  public static ApplyRepository newInstance(ApplyDataSource dataSource) {
    return new ApplyRepository(dataSource);
  }
}
