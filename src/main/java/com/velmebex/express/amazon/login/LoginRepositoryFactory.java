/*
 * Dagger factory that builds a LoginRepository from the LoginDataSource its provider supplies.
 * get() asks the provider and constructs a new repository on every call, so any sharing of the
 * data source depends on how that provider is scoped.
 */
package com.velmebex.express.amazon.login;

import com.velmebex.express.amazon.login.data.LoginDataSource;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class LoginRepositoryFactory implements dagger.internal.Factory<LoginRepository> {
  public final Provider<LoginDataSource> dataSourceProvider;

  public LoginRepositoryFactory(Provider<LoginDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public LoginRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static LoginRepositoryFactory create(Provider<LoginDataSource> dataSourceProvider) {
    return new LoginRepositoryFactory(dataSourceProvider);
  }

  /**
   * Direct construction path that needs no provider, which get() reuses.
   */
  public static LoginRepository newInstance(LoginDataSource dataSource) {
    return new LoginRepository(dataSource);
  }
}
