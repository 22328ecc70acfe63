/*
 * Supplies the string key for ApplyViewModel in Hilt's view-model key set, delegating to the
 * key-set module. create() returns the single holder instance.
 */
package com.velmebex.express.amazon.apply;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ApplyViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ApplyViewModelKey create() {
    return ApplyViewModelKeyHolder.getInstance();
  }

  public static String provide() {
    // Throws if the module's provide() returns null; it returns a literal, so the check passes.
    return Preconditions.checkNotNullFromProvides(ApplyViewModelModule.ApplyViewModelKeySetModule.provide());
  }

  // Holds the single shared instance of this factory.
  public static final class ApplyViewModelKeyHolder {
    public static final ApplyViewModelKey instance = new ApplyViewModelKey();

    public static ApplyViewModelKey getInstance() {
      return instance;
    }
  }
}
