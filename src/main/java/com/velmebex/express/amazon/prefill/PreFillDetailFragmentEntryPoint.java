/*
 * Declares the fragment-component method that injects PreFillDetailFragment's fields.
 * HiltPreFillDetailFragment.inject casts its component to this interface and calls it once.
 */
package com.velmebex.express.amazon.prefill;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@OriginatingElement(topLevelClass = PreFillDetailFragment.class)
public interface PreFillDetailFragmentEntryPoint {


  void injectPreFillDetailFragment(PreFillDetailFragment preFillDetailFragment);
}
