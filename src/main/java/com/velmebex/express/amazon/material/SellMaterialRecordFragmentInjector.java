/*
 * Entry point installed in Hilt's FragmentComponent, declaring the one method that performs member
 * injection on a SellMaterialRecordFragment instance.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = SellMaterialRecordFragment.class)
@GeneratedEntryPoint
public interface SellMaterialRecordFragmentInjector {
    void injectSellMaterialRecordFragment(SellMaterialRecordFragment sellMaterialRecordFragment);
}
