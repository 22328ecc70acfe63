/*
 * Creates StaticDataSource objects for Dagger from a Retrofit instance. get asks the provider for
 * Retrofit on every call and passes it to the constructor. create builds the factory, and
 * newInstance builds a data source directly.
 */
package com.velmebex.express.amazon.source.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class StaticDataSourceFactory implements Factory<StaticDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public StaticDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StaticDataSource get() {
    // Each call builds a separate StaticDataSource; any sharing comes only from the Retrofit
    // provider.
    return newInstance(retrofitProvider.get());
  }

  public static StaticDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new StaticDataSourceFactory(retrofitProvider);
  }

  public static StaticDataSource newInstance(Retrofit retrofit) {
    return new StaticDataSource(retrofit);
  }
}
