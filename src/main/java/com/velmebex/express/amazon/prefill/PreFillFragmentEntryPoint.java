/*
 * Declares how the fragment component injects PreFillFragment. HiltPreFillFragment.inject casts
 * its component to this type and calls it on first attach.
 */
package com.velmebex.express.amazon.prefill;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@OriginatingElement(topLevelClass = PreFillFragment.class)
public interface PreFillFragmentEntryPoint {


  void injectPreFillFragment(PreFillFragment preFillFragment);
}
