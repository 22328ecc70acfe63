/*
 * Builds PrintDataSource objects for Dagger: get() reads one Retrofit from each of the two held
 * providers and passes them to newInstance, which calls the constructor.
 */
package com.velmebex.express.amazon.print.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class PrintDataSource_Factory implements Factory<PrintDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public final Provider<Retrofit> shopRetrofitProvider;

  /**
   * Both providers have the type Provider<Retrofit>, so only argument order tells the main client
   * from the shop client; swapping them still compiles but wires the wrong clients.
   */
  public PrintDataSource_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    this.retrofitProvider = retrofitProvider;
    this.shopRetrofitProvider = shopRetrofitProvider;
  }

  @Override
  public PrintDataSource get() {
    return newInstance(retrofitProvider.get(), shopRetrofitProvider.get());
  }

  public static PrintDataSource_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    return new PrintDataSource_Factory(retrofitProvider, shopRetrofitProvider);
  }

  /**
   * Static, so code that already holds both Retrofit objects can build a data source without going
   * through providers.
   */
  public static PrintDataSource newInstance(Retrofit retrofit, Retrofit shopRetrofit) {
    return new PrintDataSource(retrofit, shopRetrofit);
  }
}
