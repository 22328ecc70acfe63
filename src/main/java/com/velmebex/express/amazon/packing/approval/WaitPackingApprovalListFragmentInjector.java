package com.velmebex.express.amazon.packing.approval;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import re.c_2;

@OriginatingElement(
    topLevelClass = ApprovalPendingFragment.class
)
@GeneratedEntryPoint
@InstallIn({c_2.class})
public interface WaitPackingApprovalListFragmentInjector {
  // Takes ApprovalPendingFragment, matching the cast in
  // WaitPackingApprovalListFragmentBase.inject().
  void injectWaitPackingApprovalListFragment(ApprovalPendingFragment fragment);
}
