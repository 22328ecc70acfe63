package com.velmebex.express.amazon.packing.apply;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import re.c_2;

@OriginatingElement(
    topLevelClass = PackingStatisticsFragment.class
)
@GeneratedEntryPoint
@InstallIn({c_2.class})
public interface PackingStatisticsFragmentInjector {
  // Each fragment type gets one such method; the component fills in the given fragment's injected
  // members.
  void injectPackingStatisticsFragment(PackingStatisticsFragment fragment);
}
