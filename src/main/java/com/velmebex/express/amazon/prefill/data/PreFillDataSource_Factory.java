/*
 * Builds PreFillDataSource objects for Dagger: get() reads one Retrofit from each of the two held
 * providers and passes them to newInstance, which calls the constructor.
 */
package com.velmebex.express.amazon.prefill.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class PreFillDataSource_Factory implements Factory<PreFillDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public final Provider<Retrofit> shopRetrofitProvider;

  /**
   * Both providers have the type Provider<Retrofit>, so only argument order tells the main client
   * from the shop client; swapping them still compiles but wires the wrong clients.
   */
  public PreFillDataSource_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    this.retrofitProvider = retrofitProvider;
    this.shopRetrofitProvider = shopRetrofitProvider;
  }

  @Override
  public PreFillDataSource get() {
    return newInstance(retrofitProvider.get(), shopRetrofitProvider.get());
  }

  public static PreFillDataSource_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    return new PreFillDataSource_Factory(retrofitProvider, shopRetrofitProvider);
  }

  /**
   * Static, so code that already holds both Retrofit objects can build a data source without going
   * through providers.
   */
  public static PreFillDataSource newInstance(Retrofit retrofit, Retrofit shopRetrofit) {
    return new PreFillDataSource(retrofit, shopRetrofit);
  }
}
