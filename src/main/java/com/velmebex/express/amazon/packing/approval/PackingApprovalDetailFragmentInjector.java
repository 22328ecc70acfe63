/*
 * This is an entry point in Hilt's FragmentComponent. PackingApprovalDetailFragmentBase.inject
 * casts the component to it and injects the fragment's members, at most once per instance because
 * of the injected flag.
 */
package com.velmebex.express.amazon.packing.approval;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = PackingApprovalDetailFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface PackingApprovalDetailFragmentInjector {
  void injectPackingApprovalDetailFragment(PackingApprovalDetailFragment fragment);
}
