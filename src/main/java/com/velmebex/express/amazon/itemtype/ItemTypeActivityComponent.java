/*
 * Hilt entry point in the activity component that injects an ItemTypeActivity;
 * ItemTypeBaseActivity.inject casts its component to this interface to reach it.
 */
package com.velmebex.express.amazon.itemtype;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ItemTypeActivity.class
)
@InstallIn(
    dagger.hilt.android.components.ActivityComponent.class
)
@GeneratedEntryPoint
public interface ItemTypeActivityComponent {
  void injectItemTypeActivity(ItemTypeActivity itemTypeActivity);
}
