/*
 * Hilt entry point installed in the fragment component; MainFragmentBase.inject() casts the
 * component to this type and calls its one method to fill a MainFragment's injected fields.
 */
package com.velmebex.express.amazon.main;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = MainFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface MainFragmentComponent {
  void injectMainFragment(MainFragment mainFragment);
}
