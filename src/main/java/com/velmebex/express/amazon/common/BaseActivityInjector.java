/*
 * Entry point in the activity component. HiltBaseActivity casts its generated component to this
 * type and calls injectBaseActivity to fill BaseActivity's injected members.
 */
package com.velmebex.express.amazon.common;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = BaseActivity.class
)
@GeneratedEntryPoint
public interface BaseActivityInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
