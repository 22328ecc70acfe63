/*
 * Entry point in the fragment component. ReceiptDetailFragmentBase.inject() casts the generated
 * component to this type to inject a ReceiptDetailFragment's members.
 */
package com.velmebex.express.amazon.history;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = ReceiptDetailFragment.class
)
@GeneratedEntryPoint
public interface ReceiptDetailFragmentInjector {
  void injectReceiptDetailFragment(ReceiptDetailFragment receiptDetailFragment);
}
