/*
 * Declares the fragment-component hook that HiltApplyListFragment calls once to inject its
 * subclass.
 */
package com.velmebex.express.amazon.apply;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ApplyListFragment.class
)
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@GeneratedEntryPoint
public interface ApplyListFragmentEntryPoint {
  void injectApplyListFragment(ApplyListFragment applyListFragment);
}
