/*
 * Dagger factory for LoginViewModel. Each get() call pulls a LoginRepository from the provider and
 * passes it to a new view model; create() wraps the provider, and newInstance() performs the
 * construction.
 */
package com.velmebex.express.amazon.login;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class LoginViewModelFactory implements dagger.internal.Factory<LoginViewModel> {
  public final Provider<LoginRepository> repositoryProvider;

  public LoginViewModelFactory(Provider<LoginRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static LoginViewModelFactory create(Provider<LoginRepository> repositoryProvider) {
    return new LoginViewModelFactory(repositoryProvider);
  }

  public static LoginViewModel newInstance(LoginRepository repository) {
    return new LoginViewModel(repository);
  }
}
