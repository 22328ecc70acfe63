/*
 * Registers MainViewModel with Hilt under its class-name string. One module binds the instance
 * into the view-model map of the view-model component. The other adds the same key to the key set
 * in the activity-retained component, which Hilt's factory checks before fetching from the map.
 */
package com.velmebex.express.amazon.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

@OriginatingElement(
    topLevelClass = MainViewModel.class
)
public final class MainViewModelModule {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class MainViewModelBindingModule {
    /**
     * This key must match the literal in provide() exactly, since lookups use the view model's
     * class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.velmebex.express.amazon.main.MainViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class MainViewModelKeySetModule {
    // Adds the view model's key to the key set multibinding.
    @Provides
    @HiltViewModelMap.KeySet
    @IntoSet
    public static String provide() {
      return "com.velmebex.express.amazon.main.MainViewModel";
    }
  }
}
