/*
 * Hilt entry point in the fragment component that injects an ItemTypeDetailFragment;
 * ItemTypeDetailFragmentBase.inject casts the component to this interface to call it.
 */
package com.velmebex.express.amazon.itemtype;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ItemTypeDetailFragment.class
)
@InstallIn(
    dagger.hilt.android.components.FragmentComponent.class
)
@GeneratedEntryPoint
public interface ItemTypeDetailFragmentComponent {
  void injectItemTypeDetailFragment(ItemTypeDetailFragment itemTypeDetailFragment);
}
