/*
 * Builds PrintViewModel objects for Dagger, pulling a PrintRepository from its provider on each
 * get() and handing it to the constructor via newInstance.
 */
package com.velmebex.express.amazon.print;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * ViewModel Hilt 注入实现。
 */
@DaggerGenerated
public final class PrintViewModel_Factory implements Factory<PrintViewModel> {
  private final Provider<PrintRepository> repositoryProvider;

  public PrintViewModel_Factory(Provider<PrintRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PrintViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Only stores the provider; no repository is requested until get() runs.
   */
  public static PrintViewModel_Factory create(Provider<PrintRepository> repositoryProvider) {
    return new PrintViewModel_Factory(repositoryProvider);
  }

  public static PrintViewModel newInstance(PrintRepository repository) {
    return new PrintViewModel(repository);
  }
}
