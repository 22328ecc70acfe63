/*
 * Declares the fragment-component hook HiltApplyFragment calls once to inject ApplyFragment.
 */
package com.velmebex.express.amazon.apply;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ApplyFragment.class
)
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@GeneratedEntryPoint
public interface ApplyFragmentEntryPoint {
  void injectApplyFragment(ApplyFragment applyFragment);
}
