/*
 * Hilt's activity component implements this entry point, and injectMaterialActivity fills a
 * MaterialActivity's injected fields from that component's bindings.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MaterialActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface MaterialActivityInjector {
  void injectMaterialActivity(MaterialActivity activity);
}
