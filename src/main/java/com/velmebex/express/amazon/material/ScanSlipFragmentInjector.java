/*
 * Entry point installed in Hilt's FragmentComponent. ScanSlipFragmentBase.inject() casts the
 * fragment component to it to inject a ScanSlipFragment.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = ScanSlipFragment.class)
@GeneratedEntryPoint
public interface ScanSlipFragmentInjector {
    void injectScanSlipFragment(ScanSlipFragment scanSlipFragment);
}
