/*
 * Hilt entry point installed in the activity component; MainActivityBase.inject() casts the
 * component to this type and calls its one method to fill a MainActivity's injected fields.
 */
package com.velmebex.express.amazon.main;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ActivityComponent;

@OriginatingElement(
    topLevelClass = MainActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MainActivityComponent {
  void injectMainActivity(MainActivity mainActivity);
}
