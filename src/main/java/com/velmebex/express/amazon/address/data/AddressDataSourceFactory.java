/*
 * Dagger factory for AddressDataSource: get() takes a Retrofit instance from the provider and
 * passes it through newInstance to the data-source constructor.
 */
package com.velmebex.express.amazon.address.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class AddressDataSourceFactory implements Factory<AddressDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public AddressDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AddressDataSource get() {
    // Each call builds a new data source; whether the Retrofit instance is shared depends on the
    // provider.
    return newInstance(retrofitProvider.get());
  }

  public static AddressDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new AddressDataSourceFactory(retrofitProvider);
  }

  public static AddressDataSource newInstance(Retrofit retrofit) {
    return new AddressDataSource(retrofit);
  }
}
