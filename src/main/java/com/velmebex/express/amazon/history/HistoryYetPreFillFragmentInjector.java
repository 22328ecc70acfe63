/*
 * Entry point in the fragment component. HistoryYetPreFillFragmentBase.inject() casts the
 * generated component to this type to inject a HistoryYetPreFillFragment.
 */
package com.velmebex.express.amazon.history;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = HistoryYetPreFillFragment.class
)
@GeneratedEntryPoint
public interface HistoryYetPreFillFragmentInjector {
  void injectHistoryYetPreFillFragment(HistoryYetPreFillFragment historyYetPreFillFragment);
}
