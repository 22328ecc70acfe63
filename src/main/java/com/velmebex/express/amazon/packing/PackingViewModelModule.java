/*
 * Registers PackingViewModel with Hilt in two places. BindsModule puts it into the view-model map
 * under its class name. PackingViewModelKeySetModule adds that same name to the key set. Hilt's
 * view-model factory uses the key set to decide which classes it may create from the map.
 */
package com.velmebex.express.amazon.packing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = PackingViewModel.class
)
public final class PackingViewModelModule {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.velmebex.express.amazon.packing.PackingViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(PackingViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class PackingViewModelKeySetModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds() exactly, character for character; otherwise the
      // published key has no matching map entry.
      return "com.velmebex.express.amazon.packing.PackingViewModel";
    }
  }
}
