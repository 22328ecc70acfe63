/*
 * Stateless factory for the view-model key string. get() delegates to provide(), which reads the
 * key from PackingViewModelKeySetModule and fails fast through Preconditions if the key is null.
 */
package com.velmebex.express.amazon.packing;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class PackingViewModelKeyFactory implements Factory<String> {
  /**
   * Holder idiom: the single instance is created lazily on first use, and create() returns that
   * same object every time.
   */
  public static final class InstanceHolder {
    public static final PackingViewModelKeyFactory INSTANCE = new PackingViewModelKeyFactory();

    public static PackingViewModelKeyFactory getInstance() {
      return INSTANCE;
    }
  }

  @Override
  public String get() {
    return provide();
  }

  public static PackingViewModelKeyFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PackingViewModelModule.PackingViewModelKeySetModule.provide());
  }
}
