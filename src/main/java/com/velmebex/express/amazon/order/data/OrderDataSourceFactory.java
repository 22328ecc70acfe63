/*
 * Supplies OrderDataSource instances for Dagger. Each get() call pulls one Retrofit from each of
 * the two providers and passes them to newInstance(), which calls the two-argument constructor.
 * create() is the static way to wire the factory.
 */
package com.velmebex.express.amazon.order.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class OrderDataSourceFactory implements Factory<OrderDataSource> {
  /**
   * Resolved before shopRetrofitProvider on every get(), because Java evaluates arguments left to
   * right; it fills the constructor's first Retrofit parameter.
   */
  public final Provider<Retrofit> retrofitProvider;

  public final Provider<Retrofit> shopRetrofitProvider;

  public OrderDataSourceFactory(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    this.retrofitProvider = retrofitProvider;
    this.shopRetrofitProvider = shopRetrofitProvider;
  }

  @Override
  public OrderDataSource get() {
    return newInstance(retrofitProvider.get(), shopRetrofitProvider.get());
  }

  public static OrderDataSourceFactory create(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    return new OrderDataSourceFactory(retrofitProvider, shopRetrofitProvider);
  }

  public static OrderDataSource newInstance(Retrofit retrofit, Retrofit shopRetrofit) {
    return new OrderDataSource(retrofit, shopRetrofit);
  }
}
