/*
 * Builds PrintRepository objects for Dagger by taking a PrintDataSource from the held provider on
 * each get() and passing it to the constructor through newInstance.
 */
package com.velmebex.express.amazon.print;

import com.velmebex.express.amazon.print.data.PrintDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PrintRepository_Factory implements Factory<PrintRepository> {
  private final Provider<PrintDataSource> dataSourceProvider;

  public PrintRepository_Factory(Provider<PrintDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PrintRepository get() {
    // The provider is asked on every call, so whether repositories share one data source depends
    // on how PrintDataSource is bound.
    return newInstance(dataSourceProvider.get());
  }

  public static PrintRepository_Factory create(Provider<PrintDataSource> dataSourceProvider) {
    return new PrintRepository_Factory(dataSourceProvider);
  }

  public static PrintRepository newInstance(PrintDataSource dataSource) {
    return new PrintRepository(dataSource);
  }
}
