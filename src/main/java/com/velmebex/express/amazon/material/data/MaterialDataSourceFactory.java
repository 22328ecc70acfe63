/*
 * Supplies MaterialDataSource objects to Dagger, building each one from the Retrofit object that
 * its provider returns at the time of the call.
 */
package com.velmebex.express.amazon.material.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class MaterialDataSourceFactory implements Factory<MaterialDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public MaterialDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MaterialDataSource get() {
    // Each call builds a new MaterialDataSource; the provider's scope alone decides whether the
    // Retrofit inside it is shared.
    return newInstance(retrofitProvider.get());
  }

  public static MaterialDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new MaterialDataSourceFactory(retrofitProvider);
  }

  public static MaterialDataSource newInstance(Retrofit retrofit) {
    return new MaterialDataSource(retrofit);
  }
}
