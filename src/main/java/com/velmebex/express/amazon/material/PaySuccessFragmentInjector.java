/*
 * The fragment component implements this entry point, and injectPaySuccessFragment fills a
 * PaySuccessFragment's injected fields from that component's bindings.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaySuccessFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface PaySuccessFragmentInjector {
  void injectPaySuccessFragment(PaySuccessFragment fragment);
}
