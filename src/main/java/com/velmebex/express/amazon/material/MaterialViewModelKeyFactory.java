/*
 * Supplies the MaterialViewModel key string by delegating to MaterialKeySetModule.provide(). One
 * shared factory instance lives in a nested holder class.
 */
package com.velmebex.express.amazon.material;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the key for {@link com.velmebex.express.amazon.material.MaterialViewModel}.
 */
@DaggerGenerated
public final class MaterialViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MaterialViewModelKeyFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if provide() returns null, so a null
    // key never reaches the set.
    return Preconditions.checkNotNullFromProvides(MaterialModule.MaterialKeySetModule.provide());
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first loaded, which happens on the first create() call.
     */
    public static final MaterialViewModelKeyFactory INSTANCE = new MaterialViewModelKeyFactory();

    public static MaterialViewModelKeyFactory instance() {
      return INSTANCE;
    }
  }
}
