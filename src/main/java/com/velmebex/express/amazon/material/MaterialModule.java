/*
 * Registers MaterialViewModel with Hilt in two scopes. The ViewModel component puts the instance
 * into its ViewModel map, and the activity-retained component adds the class-name key to its key
 * set.
 */
package com.velmebex.express.amazon.material;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt modules that register MaterialViewModel: its binding into the ViewModel map and its key.
 */
@OriginatingElement(
    topLevelClass = MaterialViewModel.class
)
public final class MaterialModule {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class MaterialViewModelBindingModule {
    /**
     * This key must match the string returned by provide() exactly, because Hilt's factory finds
     * the class name in the key set and then looks up the same string in this map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.velmebex.express.amazon.material.MaterialViewModel")
    public abstract ViewModel binds(MaterialViewModel vm);
  }

  /**
   * Installed at the activity-retained level, so the key set exists before any ViewModel component
   * is built.
   */
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class MaterialKeySetModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.express.amazon.material.MaterialViewModel";
    }
  }
}
