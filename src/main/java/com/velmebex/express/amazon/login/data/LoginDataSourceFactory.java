/*
 * Dagger factory that builds a LoginDataSource around the Retrofit instance its provider supplies.
 * get() asks the provider and constructs a new data source on every call, while newInstance()
 * takes the Retrofit instance directly.
 */
package com.velmebex.express.amazon.login.data;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class LoginDataSourceFactory implements dagger.internal.Factory<LoginDataSource> {
  public final Provider<Retrofit> retrofitProvider;

  public LoginDataSourceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginDataSource get() {
    return newInstance(retrofitProvider.get());
  }

  public static LoginDataSourceFactory create(Provider<Retrofit> retrofitProvider) {
    return new LoginDataSourceFactory(retrofitProvider);
  }

  public static LoginDataSource newInstance(Retrofit retrofit) {
    return new LoginDataSource(retrofit);
  }
}
