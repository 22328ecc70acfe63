/*
 * Builds ApplyDataSource objects for Dagger from two Retrofit providers. The first provider feeds
 * the first constructor argument and the second feeds the second. Each get() asks both providers
 * again, so whether the Retrofit instances are shared depends on how those providers are scoped.
 */
package com.velmebex.express.amazon.apply.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class ApplyDataSourceFactory implements Factory<ApplyDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public final Provider<Retrofit> shopRetrofitProvider;

  public ApplyDataSourceFactory(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    this.retrofitProvider = retrofitProvider;
    this.shopRetrofitProvider = shopRetrofitProvider;
  }

  @Override
  public ApplyDataSource get() {
    return newInstance(retrofitProvider.get(), shopRetrofitProvider.get());
  }

  public static ApplyDataSourceFactory create(Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> shopRetrofitProvider) {
    return new ApplyDataSourceFactory(retrofitProvider, shopRetrofitProvider);
  }

  /**
   * Both parameters share the type Retrofit, so swapping the arguments would still compile but
   * would wire each client into the wrong slot.
   */
  public static ApplyDataSource newInstance(Retrofit retrofit, Retrofit shopRetrofit) {
    return new ApplyDataSource(retrofit, shopRetrofit);
  }
}
