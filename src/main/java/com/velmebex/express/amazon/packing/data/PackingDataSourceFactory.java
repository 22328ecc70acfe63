/*
 * Builds PackingDataSource objects for the dependency graph. Each get() call asks the Retrofit
 * provider for an instance and passes it to newInstance, so every call constructs a fresh data
 * source around whatever Retrofit the provider returns.
 */
package com.velmebex.express.amazon.packing.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class PackingDataSourceFactory implements Factory<PackingDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public PackingDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PackingDataSource get() {
    return newInstance(retrofitProvider.get());
  }

  /**
   * Only stores the provider. No Retrofit is resolved until get() is called.
   */
  public static PackingDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new PackingDataSourceFactory(retrofitProvider);
  }

  public static PackingDataSource newInstance(Retrofit retrofit) {
    return new PackingDataSource(retrofit);
  }
}
