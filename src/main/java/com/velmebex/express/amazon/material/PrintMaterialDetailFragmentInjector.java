/*
 * Entry point installed in Hilt's FragmentComponent. PrintMaterialDetailFragmentBase.inject()
 * casts its component to this type to run member injection on a PayPrintFragment.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = PayPrintFragment.class)
@GeneratedEntryPoint
public interface PrintMaterialDetailFragmentInjector {
    void injectPrintMaterialDetailFragment(PayPrintFragment payPrintFragment);
}
