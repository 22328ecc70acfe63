/*
 * Entry point installed in the activity component. PackingActivityBase.inject() casts the
 * generated component to this type to hand over the concrete activity for member injection.
 */
package com.velmebex.express.amazon.packing;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PackingActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface PackingActivityComponent {
  void injectPackingActivity(PackingActivity activity);
}
