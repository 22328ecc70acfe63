/*
 * Dagger factory that builds a HistoryOrderRepository around a HistoryOrderListDataSource. get()
 * takes the data source from its provider and passes it to newInstance. The static create() wraps
 * a provider into a new factory.
 */
package com.velmebex.express.amazon.history;

import com.velmebex.express.amazon.history.data.HistoryOrderListDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryOrderListRepositoryFactory implements Factory<HistoryOrderRepository> {
  public final Provider<HistoryOrderListDataSource> dataSourceProvider;

  public HistoryOrderListRepositoryFactory(Provider<HistoryOrderListDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public HistoryOrderRepository get() {
    // Each get() constructs a new repository, so any caching across calls has to come from the
    // binding's scope.
    return newInstance(dataSourceProvider.get());
  }

  public static HistoryOrderListRepositoryFactory create(
      Provider<HistoryOrderListDataSource> dataSourceProvider) {
    return new HistoryOrderListRepositoryFactory(dataSourceProvider);
  }

  public static HistoryOrderRepository newInstance(HistoryOrderListDataSource dataSource) {
    return new HistoryOrderRepository(dataSource);
  }
}
