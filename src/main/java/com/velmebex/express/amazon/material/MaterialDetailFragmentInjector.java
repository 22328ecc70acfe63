/*
 * The fragment component implements this entry point, and injectMaterialDetailFragment fills a
 * MaterialDetailFragment's injected fields from bindings visible in that fragment's component.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MaterialDetailFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface MaterialDetailFragmentInjector {
  void injectMaterialDetailFragment(MaterialDetailFragment fragment);
}
