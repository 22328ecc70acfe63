/*
 * Dagger factory that builds a HistoryOrderBatchListViewModel from a HistoryOrderRepository
 * provider. get() reads the provider and hands the repository to newInstance. create() and
 * newInstance() let generated code build the factory, or the view model, directly.
 */
package com.velmebex.express.amazon.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryOrderBatchListViewModelFactory implements Factory<HistoryOrderBatchListViewModel> {
  public final Provider<HistoryOrderRepository> repositoryProvider;

  public HistoryOrderBatchListViewModelFactory(
      Provider<HistoryOrderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HistoryOrderBatchListViewModel get() {
    // Every call returns a new view model. Whether it gets a shared repository depends on the
    // provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static HistoryOrderBatchListViewModelFactory create(
      Provider<HistoryOrderRepository> repositoryProvider) {
    return new HistoryOrderBatchListViewModelFactory(repositoryProvider);
  }

  public static HistoryOrderBatchListViewModel newInstance(HistoryOrderRepository repository) {
    return new HistoryOrderBatchListViewModel(repository);
  }
}
