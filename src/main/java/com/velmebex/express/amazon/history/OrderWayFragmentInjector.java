/*
 * Entry point in the fragment component. OrderWayFragmentBase.inject() casts the generated
 * component to this type to inject an OrderWayFragment.
 */
package com.velmebex.express.amazon.history;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OrderWayFragment.class
)
@GeneratedEntryPoint
public interface OrderWayFragmentInjector {
  void injectOrderWayFragment(OrderWayFragment orderWayFragment);
}
