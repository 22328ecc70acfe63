/*
 * Dagger factory that builds an AddressRepository: get() pulls an AddressDataSource from the
 * injected provider and hands it to newInstance, which calls the repository constructor directly.
 */
package com.velmebex.express.amazon.address;

import com.velmebex.express.amazon.address.data.AddressDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AddressRepositoryFactory implements Factory<AddressRepository> {
  public final Provider<AddressDataSource> dataSourceProvider;

  public AddressRepositoryFactory(Provider<AddressDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AddressRepository get() {
    // The provider is asked again on each call, so whether repositories share one data source
    // depends on how that provider is scoped.
    return newInstance(dataSourceProvider.get());
  }

  public static AddressRepositoryFactory create(Provider<AddressDataSource> dataSourceProvider) {
    return new AddressRepositoryFactory(dataSourceProvider);
  }

  public static AddressRepository newInstance(AddressDataSource dataSource) {
    return new AddressRepository(dataSource);
  }
}
