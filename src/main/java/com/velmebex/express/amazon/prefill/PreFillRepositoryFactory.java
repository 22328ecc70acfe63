/*
 * Builds PreFillRepository objects for the dependency graph. Each get() call takes a
 * PreFillDataSource from the provider and passes it to newInstance, so every call constructs a new
 * repository around whatever data source the provider returns.
 */
package com.velmebex.express.amazon.prefill;

import com.velmebex.express.amazon.prefill.data.PreFillDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PreFillRepositoryFactory implements Factory<PreFillRepository> {
  public final Provider<PreFillDataSource> dataSourceProvider;

  public PreFillRepositoryFactory(Provider<PreFillDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PreFillRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static PreFillRepositoryFactory create(Provider<PreFillDataSource> dataSourceProvider) {
    return new PreFillRepositoryFactory(dataSourceProvider);
  }

  /**
   * Plain constructor call, also usable directly without a provider, as in
   * PreFillViewModelFactory's chain, where the repository comes from its own provider.
   */
  public static PreFillRepository newInstance(PreFillDataSource dataSource) {
    return new PreFillRepository(dataSource);
  }
}
