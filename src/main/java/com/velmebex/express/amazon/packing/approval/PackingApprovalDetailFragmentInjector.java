package com.velmebex.express.amazon.packing.approval;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import re.c_2;

@OriginatingElement(
    topLevelClass = PackingApprovalDetailFragment.class
)
@GeneratedEntryPoint
@InstallIn({c_2.class})
public interface PackingApprovalDetailFragmentInjector {
  // Called from PackingApprovalDetailFragmentBase.inject(), whose injected flag limits it to one
  // call per instance.
  void injectPackingApprovalDetailFragment(PackingApprovalDetailFragment fragment);
}
