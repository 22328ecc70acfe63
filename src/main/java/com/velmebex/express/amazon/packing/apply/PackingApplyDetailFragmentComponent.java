/*
 * Fragment-component entry point. PackingApplyDetailFragmentBase.inject() casts the generated
 * component to this type to pass in the concrete fragment for member injection.
 */
package com.velmebex.express.amazon.packing.apply;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PackingApplyDetailFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface PackingApplyDetailFragmentComponent {
  void injectPackingApplyDetailFragment(PackingApplyDetailFragment fragment);
}
