/*
 * Supplies the PrintViewModel key string to Dagger through one shared factory instance, delegating
 * to KeyModule.provide and rejecting a null result.
 */
package com.velmebex.express.amazon.print;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * ViewModel Hilt 注入实现。
 */
@DaggerGenerated
public final class PrintViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PrintViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PrintViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder defers creating the shared instance until create() first touches it, relying on JVM
   * class initialization for thread safety.
   */
  public static final class InstanceHolder {
    private static final PrintViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrintViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
