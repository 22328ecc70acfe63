/*
 * Hilt's FragmentComponent implements this entry point, so the component can be cast to it and its
 * one method injects a PackingStatisticsFragment's members.
 */
package com.velmebex.express.amazon.packing.apply;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = PackingStatisticsFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface PackingStatisticsFragmentInjector {
  void injectPackingStatisticsFragment(PackingStatisticsFragment fragment);
}
