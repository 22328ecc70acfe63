/*
 * Registers HistoryOrderBatchListViewModel with Hilt's view-model support through two modules. The
 * binding module places the view model into a map in the view-model component, keyed by its fully
 * qualified class name. The key module adds the same name to the key set in the activity-retained
 * component. Each module is tied to its component by its InstallIn annotation.
 */
package com.velmebex.express.amazon.history;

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
    topLevelClass = HistoryOrderBatchListViewModel.class
)
public final class HistoryViewModelModule {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class HistoryViewModelBindingModule {
    @Binds
    @IntoMap
    @StringKey("com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(HistoryOrderBatchListViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class HistoryViewModelKeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This must match the StringKey string exactly, because the key set and the map are joined
      // by this name. Renaming the view model class means changing both strings.
      return "com.velmebex.express.amazon.history.HistoryOrderBatchListViewModel";
    }
  }
}
