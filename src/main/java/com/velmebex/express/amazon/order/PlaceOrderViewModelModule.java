/*
 * Registers PlaceOrderModel with Hilt's view-model support in two parts. Its class name goes into
 * the key set in the activity-retained component, and a map entry under that same string goes into
 * the view-model component. Because the two strings are identical, both entries refer to the same
 * model.
 */
package com.velmebex.express.amazon.order;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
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
    topLevelClass = PlaceOrderModel.class
)
public final class PlaceOrderViewModelModule {
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ViewModelKeySetModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.express.amazon.order.PlaceOrderModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class PlaceOrderViewModelBinding {
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.velmebex.express.amazon.order.PlaceOrderModel")
    public abstract ViewModel binds(PlaceOrderModel vm);
  }
}
