/*
 * Supplies the string key that marks AddressViewModel in Hilt's view-model key set by delegating
 * to the key-set module's provide(). create() returns the one instance kept in the nested holder
 * class.
 */
package com.velmebex.express.amazon.address;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AddressViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddressViewModelKey create() {
    return AddressViewModelKeyHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null; the module returns a
    // string literal, so it passes.
    return Preconditions.checkNotNullFromProvides(AddressViewModelModule.AddressViewModelKeySetModule.provide());
  }

  // Holds the single shared instance of this factory.
  public static final class AddressViewModelKeyHolder {
    public static final AddressViewModelKey instance = new AddressViewModelKey();

    public static AddressViewModelKey getInstance() {
      return instance;
    }
  }
}
