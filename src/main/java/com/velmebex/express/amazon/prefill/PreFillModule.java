/*
 * Registers PreFillViewModel with Hilt's view-model machinery through two modules. BindsModule
 * puts the view model into the view-model map in ViewModelComponent under a string key.
 * KeySetModule adds the same string to the key set in ActivityRetainedComponent. Both strings are
 * the view model's fully qualified class name and must stay identical, because the map entry and
 * the key-set entry are matched by that key.
 */
package com.velmebex.express.amazon.prefill;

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

/**
 * Hilt modules that register {@link PreFillViewModel} in the view model map and its key set.
 */
@OriginatingElement(
    topLevelClass = PreFillViewModel.class
)
public final class PreFillModule {

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Binds the injected PreFillViewModel as a ViewModel map entry. The StringKey must equal the
     * string returned by KeySetModule.provide.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.velmebex.express.amazon.prefill.PreFillViewModel")
    public abstract ViewModel binds(PreFillViewModel vm);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeySetModule {
    /**
     * Contributes the same key to the view-model key set. PreFillViewModelKeyFactory calls this
     * method directly.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.express.amazon.prefill.PreFillViewModel";
    }
  }
}
