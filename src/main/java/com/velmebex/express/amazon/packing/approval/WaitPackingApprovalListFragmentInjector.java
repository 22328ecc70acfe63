/*
 * This is an entry point in Hilt's FragmentComponent whose method injects an
 * ApprovalPendingFragment. WaitPackingApprovalListFragmentBase.inject reaches it through the
 * component, guarded by injected4 so it runs once per instance.
 */
package com.velmebex.express.amazon.packing.approval;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = ApprovalPendingFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface WaitPackingApprovalListFragmentInjector {
  void injectWaitPackingApprovalListFragment(ApprovalPendingFragment fragment);
}
