/*
 * Dagger factory for the view-model key string. get() and provide() both return the value from
 * HistoryViewModelKeyModule.provide(). create() returns one shared stateless instance held in
 * InstanceHolder.
 */
package com.velmebex.express.amazon.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class HistoryViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HistoryViewModelKeyFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so consumers never
    // receive a null key.
    return Preconditions.checkNotNullFromProvides(HistoryViewModelModule.HistoryViewModelKeyModule.provide());
  }

  public static final class InstanceHolder {
    /**
     * The holder defers building the shared instance until create() first touches this class.
     */
    public static final HistoryViewModelKeyFactory INSTANCE = new HistoryViewModelKeyFactory();

    public static HistoryViewModelKeyFactory getInstance() {
      return INSTANCE;
    }
  }
}
