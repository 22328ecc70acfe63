/*
 * The fragment component implements this entry point, and injectPayFailFragment fills a
 * PayFailFragment's injected fields from that component's bindings.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PayFailFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface PayFailFragmentInjector {
  void injectPayFailFragment(PayFailFragment fragment);
}
