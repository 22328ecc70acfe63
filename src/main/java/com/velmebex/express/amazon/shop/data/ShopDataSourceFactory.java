/*
 * Creates ShopDataSource objects for Dagger, each built around a Retrofit instance. get pulls the
 * Retrofit instance from the provider on every call. create wraps a provider, and newInstance
 * builds a data source directly.
 */
package com.velmebex.express.amazon.shop.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class ShopDataSourceFactory implements Factory<ShopDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public ShopDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShopDataSource get() {
    // A new ShopDataSource is built per call, even when the provider returns a shared Retrofit.
    return newInstance(retrofitProvider.get());
  }

  public static ShopDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new ShopDataSourceFactory(retrofitProvider);
  }

  public static ShopDataSource newInstance(Retrofit retrofit) {
    return new ShopDataSource(retrofit);
  }
}
