/*
 * Registers ShopViewModel with Hilt. The key module in ActivityRetainedComponent adds the
 * class-name string to the view-model key set. The binds module in ViewModelComponent maps the
 * same string to ShopViewModel in the view-model map.
 */
package com.velmebex.express.amazon.shop;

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
    topLevelClass = ShopViewModel.class
)
public final class ShopViewModelModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ShopViewModelKeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey on binds below; update both if the class is renamed
      // or moved.
      return "com.velmebex.express.amazon.shop.ShopViewModel";
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ShopViewModelBindsModule {
    /**
     * Binds the injected ShopViewModel as a ViewModel under that string key, without writing a
     * factory method.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.velmebex.express.amazon.shop.ShopViewModel")
    public abstract ViewModel binds(ShopViewModel viewModel);
  }
}
