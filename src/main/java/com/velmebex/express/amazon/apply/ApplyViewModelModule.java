/*
 * Registers ApplyViewModel with Hilt in two parts. The activity-retained key-set module adds the
 * class name to a string set. The view-model-component binds module maps that same string to an
 * ApplyViewModel.
 */
package com.velmebex.express.amazon.apply;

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
    topLevelClass = ApplyViewModel.class
)
public final class ApplyViewModelModule {
  @Module
  @InstallIn(
      dagger.hilt.android.components.ActivityRetainedComponent.class
  )
  public static final class ApplyViewModelKeySetModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {

      // Must equal the StringKey on binds exactly, because the key set and the view-model map are
      // joined by this string.
      return "com.velmebex.express.amazon.apply.ApplyViewModel";
    }
  }

  @Module
  @InstallIn(
      dagger.hilt.android.components.ViewModelComponent.class
  )
  public abstract static class ApplyViewModelBindsModule {
    @Binds
    @IntoMap
    @StringKey("com.velmebex.express.amazon.apply.ApplyViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ApplyViewModel viewModel);
  }
}
