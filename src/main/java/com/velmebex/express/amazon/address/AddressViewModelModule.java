/*
 * Registers AddressViewModel with Hilt in two parts. The key-set module, installed in the
 * activity-retained component, adds the class name to a string set. The binds module, installed in
 * the view-model component, maps that same string to the AddressViewModel instance.
 */
package com.velmebex.express.amazon.address;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = AddressViewModel.class
)
public final class AddressViewModelModule {
  @Module
  @InstallIn(
      dagger.hilt.android.components.ActivityRetainedComponent.class
  )
  public static final class AddressViewModelKeySetModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {

      // Must match the StringKey on binds below character for character, because the key set and
      // the view-model map are joined by this string.
      return "com.velmebex.express.amazon.address.AddressViewModel";
    }
  }

  @Module
  @InstallIn(
      dagger.hilt.android.components.ViewModelComponent.class
  )
  public abstract static class AddressViewModelBindsModule {
    @Binds
    @IntoMap
    @StringKey("com.velmebex.express.amazon.address.AddressViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AddressViewModel viewModel);
  }
}
