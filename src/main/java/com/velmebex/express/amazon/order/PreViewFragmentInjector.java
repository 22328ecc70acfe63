/*
 * Hilt entry point in the fragment component; PreViewBaseFragment casts its component to this to
 * inject PreViewFragment when first attached.
 */
package com.velmebex.express.amazon.order;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PreViewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PreViewFragmentInjector {
  void injectPreViewFragment(PreViewFragment fragment);
}
