/*
 * Supplies the ShopViewModel key string that ShopViewModelKeyModule.provide returns, and fails if
 * that value is null. The factory keeps no state, so create always returns one shared instance.
 */
package com.velmebex.express.amazon.shop;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ShopViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShopViewModelKeyFactory create() {
    return ShopViewModelKeyFactoryHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShopViewModelModule.ShopViewModelKeyModule.provide());
  }

  /**
   * Java initializes this holder class only when getInstance is first called, which happens
   * through create.
   */
  public static final class ShopViewModelKeyFactoryHolder {
    public static final ShopViewModelKeyFactory INSTANCE = new ShopViewModelKeyFactory();

    public static ShopViewModelKeyFactory getInstance() {
      return INSTANCE;
    }
  }
}
