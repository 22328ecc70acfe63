/*
 * Entry point installed in Hilt's FragmentComponent whose single method performs member injection
 * on a SellMaterialFragment instance.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = SellMaterialFragment.class)
@GeneratedEntryPoint
public interface SellMaterialFragmentInjector {
    void injectSellMaterialFragment(SellMaterialFragment sellMaterialFragment);
}
