/*
 * Creates AppConfigImp objects through its no-argument constructor. The factory has no state, so
 * create returns the single instance from the holder, while get builds a new AppConfigImp on every
 * call.
 */
package com.velmebex.express.core;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class AppConfigImpFactory implements Factory<AppConfigImp> {
  @Override
  public AppConfigImp get() {
    return newInstance();
  }

  public static AppConfigImpFactory create() {
    return AppConfigImpFactoryHolder.getInstance();
  }

  public static AppConfigImp newInstance() {
    return new AppConfigImp();
  }

  /**
   * Initialized only on first access, which gives a lazily created shared factory without locking.
   */
  public static final class AppConfigImpFactoryHolder {
    public static final AppConfigImpFactory INSTANCE = new AppConfigImpFactory();

    public static AppConfigImpFactory getInstance() {
      return INSTANCE;
    }
  }
}
