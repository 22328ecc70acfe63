/*
 * Supplies the MainViewModel key string to Dagger by delegating to
 * MainViewModelKeySetModule.provide(), whose fixed literal makes every call return the same value.
 */
package com.velmebex.express.amazon.main;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class MainViewModelKeyFactory implements Factory<String> {
  /**
   * The nested holder class builds the shared instance only when create() first reaches it.
   */
  public static final class MainViewModelKeyFactoryHolder {
    public static final MainViewModelKeyFactory INSTANCE = new MainViewModelKeyFactory();

    public static MainViewModelKeyFactory instance() {
      return INSTANCE;
    }
  }

  public static MainViewModelKeyFactory create() {
    return MainViewModelKeyFactoryHolder.instance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainViewModelModule.MainViewModelKeySetModule.provide());
  }

  @Override
  public String get() {
    return provide();
  }
}
