/*
 * Supplies HistoryOrderListDataSource instances to Dagger from two Retrofit providers. Each get()
 * call asks both providers for a Retrofit and hands them, in that order, to newInstance, which
 * only runs the constructor; create only wraps the providers. Both providers have the same type,
 * so mixing up their order at construction would swap the data source's two constructor arguments
 * without any error.
 */
package com.velmebex.express.amazon.history.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class HistoryOrderListDataSourceFactory implements Factory<HistoryOrderListDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public final Provider<Retrofit> shopRetrofitProvider;

  public HistoryOrderListDataSourceFactory(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    this.retrofitProvider = retrofitProvider;
    this.shopRetrofitProvider = shopRetrofitProvider;
  }

  @Override
  public HistoryOrderListDataSource get() {
    return newInstance(retrofitProvider.get(), shopRetrofitProvider.get());
  }

  public static HistoryOrderListDataSourceFactory create(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    return new HistoryOrderListDataSourceFactory(retrofitProvider, shopRetrofitProvider);
  }

  public static HistoryOrderListDataSource newInstance(Retrofit retrofit, Retrofit shopRetrofit) {
    return new HistoryOrderListDataSource(retrofit, shopRetrofit);
  }
}
