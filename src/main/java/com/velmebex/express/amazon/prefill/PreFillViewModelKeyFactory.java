/*
 * Supplies the PreFillViewModel key string for the key set by delegating to
 * PreFillModule.KeySetModule.provide. The factory holds no state, so one shared instance from
 * SingletonHolder serves every caller of create.
 */
package com.velmebex.express.amazon.prefill;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class PreFillViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PreFillViewModelKeyFactory create() {
    return SingletonHolder.getInstance();
  }

  public static String provide() {
    // Throws if the provider method returns null. Here it returns a string literal, so the check
    // always passes.
    return Preconditions.checkNotNullFromProvides(PreFillModule.KeySetModule.provide());
  }

  public static final class SingletonHolder {
    public static final PreFillViewModelKeyFactory INSTANCE = new PreFillViewModelKeyFactory();

    public static PreFillViewModelKeyFactory getInstance() {
      return INSTANCE;
    }
  }
}
