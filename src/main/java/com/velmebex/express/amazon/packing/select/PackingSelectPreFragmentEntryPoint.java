/*
 * Declares the method through which the fragment component injects PackingSelectPreFragment.
 * HiltPackingSelectPreFragment.inject casts its component to this interface and calls it once per
 * instance.
 */
package com.velmebex.express.amazon.packing.select;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@OriginatingElement(topLevelClass = PackingSelectPreFragment.class)
public interface PackingSelectPreFragmentEntryPoint {


  void injectPackingSelectPreFragment(PackingSelectPreFragment packingSelectPreFragment);
}
