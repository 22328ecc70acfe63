/*
 * Supplies the string that names PlaceOrderModel in Hilt's view-model key set, taken from
 * ViewModelKeySetModule.provide and checked non-null.
 */
package com.velmebex.express.amazon.order;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class PlaceOrderKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PlaceOrderKeyFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // Throws instead of passing on null if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PlaceOrderViewModelModule.ViewModelKeySetModule.provide());
  }

  /**
   * Holds the single stateless factory, so create() returns the same instance every time.
   */
  public static final class InstanceHolder {
    public static final PlaceOrderKeyFactory INSTANCE = new PlaceOrderKeyFactory();

    public static PlaceOrderKeyFactory getInstance() {
      return INSTANCE;
    }
  }
}
