/*
 * Supplies the LoginViewModel key string to Dagger by delegating to
 * LoginViewModelKeySetModule.provide(), which returns a fixed literal, so every call yields the
 * same value.
 */
package com.velmebex.express.amazon.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class LoginViewModelKeyFactory implements Factory<String> {
  /**
   * The nested holder class creates the shared instance only when create() first reaches it.
   */
  public static final class LoginViewModelKeyFactoryHolder {
    public static final LoginViewModelKeyFactory INSTANCE = new LoginViewModelKeyFactory();

    public static LoginViewModelKeyFactory instance() {
      return INSTANCE;
    }
  }

  public static LoginViewModelKeyFactory create() {
    return LoginViewModelKeyFactoryHolder.instance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LoginViewModelModule.LoginViewModelKeySetModule.provide());
  }

  @Override
  public String get() {
    return provide();
  }
}
