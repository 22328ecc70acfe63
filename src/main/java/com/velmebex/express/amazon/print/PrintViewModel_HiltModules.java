/*
 * Registers PrintViewModel with Hilt's ViewModel support in two halves: BindsModule puts the view
 * model into a map keyed by its class name in the ViewModel component, and KeyModule adds the same
 * name to a key set in the activity-retained component.
 */
package com.velmebex.express.amazon.print;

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
    topLevelClass = PrintViewModel.class
)
public final class PrintViewModel_HiltModules {
  private PrintViewModel_HiltModules() {
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.velmebex.express.amazon.print.PrintViewModel")
    public abstract ViewModel binds(PrintViewModel viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.express.amazon.print.PrintViewModel";
    }
  }
}
